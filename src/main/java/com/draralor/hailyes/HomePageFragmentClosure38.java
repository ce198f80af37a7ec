/*
 * Error listener paired with the appointments request. It dismisses the given progress dialog when
 * there is one, logs a fixed error line and shows a short toast with the generic error string.
 */
package com.draralor.hailyes;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure38 implements Response.ErrorListener {

    final ProgressDialog dialog;
    final HomePageFragment fragment;

    HomePageFragmentClosure38(HomePageFragment fragment, ProgressDialog dialog) {
        super();
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Utility.printLog("Appointments details error Response:ERROR");
        // The toast's context is getActivity(), unlike the neighbouring listeners, which use the
        // static mActivity.
        Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
    }
}
