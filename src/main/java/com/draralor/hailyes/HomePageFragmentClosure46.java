/*
 * Success listener that logs the reply and passes the raw string to getAppStatus. Nothing is
 * parsed and no dialog is touched here.
 */
package com.draralor.hailyes;

import com.android.volley.Response;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure46 implements Response.Listener<String> {

    final HomePageFragment fragment;

    HomePageFragmentClosure46(HomePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        Utility.printLog((new StringBuilder()).append("Success of getting user App Info=").append(response).toString());
        fragment.getAppStatus(response);
    }
}
