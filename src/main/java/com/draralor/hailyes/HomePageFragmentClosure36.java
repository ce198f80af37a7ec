/*
 * Dialog button handler that closes the dialog and then finishes the fragment's static activity.
 */
package com.draralor.hailyes;

import android.content.DialogInterface;

final class HomePageFragmentClosure36 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        HomePageFragment.mActivity.finish();
    }
}
