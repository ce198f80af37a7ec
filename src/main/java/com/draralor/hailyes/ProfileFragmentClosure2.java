/*
 * Dialog item listener that hands control to the profile fragment to open the gallery, whatever
 * item index was chosen.
 */
package com.draralor.hailyes;

import android.content.DialogInterface;

class ProfileFragmentClosure2 implements DialogInterface.OnClickListener {
    final ProfileFragment fragment;

    ProfileFragmentClosure2(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    public void onClick(DialogInterface dialog, int index) {
        this.fragment.openGallery();
    }
}
