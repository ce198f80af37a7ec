/*
 * Click handler that closes the given dialog and sets the fragment's payment display to cash: the
 * label shows "CASH", the card image is cleared and payment_type is set to "2".
 */
package com.draralor.hailyes;

import android.app.Dialog;
import android.view.View;

class HomePageFragmentClosure49 implements View.OnClickListener {

    final Dialog dialog;
    final HomePageFragment fragment;

    HomePageFragmentClosure49(HomePageFragment fragment, Dialog dialog) {
        super();
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        fragment.Card_Info.setText("CASH");
        fragment.Card_Image.setImageBitmap(null);
        fragment.payment_type = "2";
    }
}
