/*
 * Volley error listener for the redeemed-info request: it dismisses the progress dialog, shows a
 * long toast with the redeemed-info system-error message and logs the failure.
 */
package com.draralor.hailyes;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draralor.utilities.Utility;

class ProfileFragmentClosure9 implements Response.ErrorListener {
    final ProfileFragment fragment;
    final ProgressDialog dialog;

    ProfileFragmentClosure9(ProfileFragment profileFragment, ProgressDialog progressDialog) {
        this.fragment = profileFragment;
        this.dialog = progressDialog;
    }

    public void onErrorResponse(VolleyError error) {
        this.dialog.dismiss();
        // The context and string lookup both need getActivity(), so this relies on the fragment
        // still being attached.
        Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getString(R.string.get_redeemed_info_system_error_toast_message), Toast.LENGTH_LONG).show();
        Utility.printLog("Error for volley getLoupon info");
    }
}
