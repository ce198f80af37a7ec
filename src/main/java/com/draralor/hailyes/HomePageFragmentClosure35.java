/*
 * Dialog button handler. It closes the dialog, opens the system location-source settings screen
 * and then finishes the fragment's static activity.
 */
package com.draralor.hailyes;

import android.content.DialogInterface;
import android.content.Intent;

final class HomePageFragmentClosure35 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        HomePageFragment.mActivity.startActivity(intent);
        HomePageFragment.mActivity.finish();
    }
}
