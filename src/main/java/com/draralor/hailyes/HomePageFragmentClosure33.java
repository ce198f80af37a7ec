/*
 * Error listener that closes the fragment's loading dialog and shows a long toast. The toast holds
 * the server error string with the VolleyError's toString text appended directly after it. A fixed
 * line is then logged.
 */
package com.draralor.hailyes;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure33 implements Response.ErrorListener {

    final HomePageFragment fragment;

    HomePageFragmentClosure33(HomePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.dialogL.dismiss();
        Toast.makeText(HomePageFragment.mActivity, (new StringBuilder()).append(fragment.getResources().getString(R.string.server_error)).append(error).toString(), Toast.LENGTH_LONG).show();
        Utility.printLog("Error for volley");
    }
}
