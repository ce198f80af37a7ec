/*
 * On success, stores the raw reply in the fragment's getCancelResponse field and logs it. The
 * field is set first, so the value is already in place when getCancelInfo runs.
 */
package com.draralor.hailyes;

import com.android.volley.Response;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure32 implements Response.Listener<String> {

    final HomePageFragment fragment;

    HomePageFragmentClosure32(HomePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        fragment.getCancelResponse = response;
        Utility.printLog((new StringBuilder()).append("Success of getting user Info").append(response).toString());
        fragment.getCancelInfo();
    }
}
