/*
 * Success listener for the appointments request. It dismisses the progress dialog it was given, if
 * any, logs the reply and passes the raw JSON string to fetchAptData.
 */
package com.draralor.hailyes;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure37 implements Response.Listener<String> {

    final ProgressDialog dialog;
    final HomePageFragment fragment;

    HomePageFragmentClosure37(HomePageFragment fragment, ProgressDialog dialog) {
        super();
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String response) {
        // A null dialog is skipped, so this listener also works when no progress dialog was shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        Utility.printLog((new StringBuilder()).append("Appointments details success Response json: ").append(response).toString());
        fragment.fetchAptData(response);
    }
}
