/*
 * Volley success listener for the redeemed-info request: it stores the raw response on the profile
 * fragment, logs it, then calls UpdatedUserInfo with the progress dialog so the fragment can
 * finish.
 */
package com.draralor.hailyes;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.draralor.utilities.Utility;

class ProfileFragmentClosure8 implements Response.Listener<String> {
    final ProfileFragment fragment;
    final ProgressDialog dialog;

    ProfileFragmentClosure8(ProfileFragment profileFragment, ProgressDialog progressDialog) {
        this.fragment = profileFragment;
        this.dialog = progressDialog;
    }

    public void onResponse(String response) {
        this.fragment.getprofileServerResponse = response;
        Utility.printLog("Success of getting Redeemed Info" + response);
        this.fragment.UpdatedUserInfo(this.dialog);
    }
}
