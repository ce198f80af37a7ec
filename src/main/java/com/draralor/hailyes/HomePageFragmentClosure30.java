/*
 * Error side of the promo-code validation request. It closes the loading dialog, clears the
 * fragment's promo code and marks the coupon invalid, which is the same end state as an
 * unparseable reply in HomePageFragmentClosure29. It then shows the generic server error toast.
 */
package com.draralor.hailyes;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure30 implements Response.ErrorListener {

    final HomePageFragment fragment;

    HomePageFragmentClosure30(HomePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.dialogL.dismiss();
        fragment.mPromoCode = null;
        fragment.isCouponValid = false;
        Toast.makeText(HomePageFragment.mActivity, fragment.getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        Utility.printLog("Error for volley");
    }
}
