/*
 * Dialog click handler that calls the fragment's AppStatus and only then dismisses the dialog,
 * whatever button index arrives.
 */
package com.draralor.hailyes;

import android.content.DialogInterface;

class HomePageFragmentClosure43 implements DialogInterface.OnClickListener {

    final HomePageFragment fragment;

    HomePageFragmentClosure43(HomePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.AppStatus();
        dialogInterface.dismiss();
    }
}
