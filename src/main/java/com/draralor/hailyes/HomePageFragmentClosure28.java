/*
 * Click handler that only dismisses the dialog it was given; the fragment reference is stored but
 * not used in onClick.
 */
package com.draralor.hailyes;

import android.app.Dialog;
import android.view.View;

class HomePageFragmentClosure28 implements View.OnClickListener {
    final HomePageFragment f;
    final Dialog dialog;
    HomePageFragmentClosure28(final HomePageFragment f, final Dialog dialog) {
        this.f = f;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
