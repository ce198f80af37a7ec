/*
 * Volley success listener for the user-info request: it saves the raw response string on the
 * profile fragment, logs it, then passes the same progress dialog to getUserInfo.
 */
package com.draralor.hailyes;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.draralor.utilities.Utility;

class ProfileFragmentClosure4 implements Response.Listener<String> {
    final ProfileFragment fragment;
    final ProgressDialog dialog;

    ProfileFragmentClosure4(ProfileFragment profileFragment, ProgressDialog progressDialog) {
        this.fragment = profileFragment;
        this.dialog = progressDialog;
    }

    public void onResponse(String response) {
        // Saved on the fragment because the next call receives only the dialog, not the response.
        this.fragment.getprofileServerResponse = response;
        Utility.printLog("Success of getting user Info" + response);
        this.fragment.getUserInfo(this.dialog);
    }
}
