/*
 * Dialog item listener that asks the profile fragment to take a picture, regardless of which item
 * index arrived.
 */
package com.draralor.hailyes;

import android.content.DialogInterface;

class ProfileFragmentClosure3 implements DialogInterface.OnClickListener {
    final ProfileFragment fragment;

    ProfileFragmentClosure3(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    public void onClick(DialogInterface dialog, int index) {
        this.fragment.takePicture();
    }
}
