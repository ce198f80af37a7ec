/*
 * Click handler for a promo-code dialog. A blank or whitespace-only entry shows an alert and
 * leaves the dialog open. Otherwise it closes the dialog and passes the trimmed code to the
 * fragment's ValidatePromoCode.
 */
package com.draralor.hailyes;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.draralor.utilities.Utility;

class HomePageFragmentClosure27 implements View.OnClickListener {
    final HomePageFragment f;
    final EditText text;
    final Dialog dialog;
    HomePageFragmentClosure27(final HomePageFragment f, final EditText text, final Dialog dialog) {
        this.f = f;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        Utility.printLog("user msg=" + text.getText().toString().trim());
        // The text is trimmed before the check, so input made only of spaces counts as empty.
        if (text.getText().toString().trim().equals("")) {
            Utility.ShowAlert(f.getResources().getString(R.string.pls_enter_promo_code), f.getActivity());
        } else {
            // The dialog is dismissed before validation starts, so ValidatePromoCode runs with the
            // dialog already closed.
            dialog.dismiss();
            f.ValidatePromoCode(text.getText().toString().trim());
        }
    }
}
