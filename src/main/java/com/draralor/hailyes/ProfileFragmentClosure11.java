/*
 * Dialog button listener that only closes the dialog it was clicked in, whichever button produced
 * the click.
 */
package com.draralor.hailyes;

import android.content.DialogInterface;

class ProfileFragmentClosure11 implements DialogInterface.OnClickListener {
    final ProfileFragment fragment;

    ProfileFragmentClosure11(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
