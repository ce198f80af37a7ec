/*
 * Error listener that only logs the VolleyError. It leaves dialogs and fragment state as they are,
 * so a failure shows nothing to the user.
 */
package com.draralor.hailyes;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure47 implements Response.ErrorListener {

    final HomePageFragment fragment;

    HomePageFragmentClosure47(HomePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Utility.printLog((new StringBuilder()).append("Success of getting error=").append(error).toString());
    }
}
