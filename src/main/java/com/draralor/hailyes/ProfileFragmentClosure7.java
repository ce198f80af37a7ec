/*
 * Button listener that just dismisses its own dialog and does nothing else with the click.
 */
package com.draralor.hailyes;

import android.content.DialogInterface;

class ProfileFragmentClosure7 implements DialogInterface.OnClickListener {
    final ProfileFragment fragment;

    ProfileFragmentClosure7(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
