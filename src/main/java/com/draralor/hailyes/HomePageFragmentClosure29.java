/*
 * Handles a successful reply to the promo-code validation request. It stores the raw reply on the
 * fragment, closes the fragment's loading dialog and parses the JSON. It then records on the
 * fragment whether the promo code captured at construction is accepted, and shows the server's
 * errMsg text as a long toast. If the reply cannot be parsed, the fragment is left with no promo
 * code and the coupon marked invalid.
 */
package com.draralor.hailyes;

import android.widget.Toast;

import com.android.volley.Response;
import com.draralor.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

class HomePageFragmentClosure29 implements Response.Listener<String> {

    final String promoCode;
    final HomePageFragment fragment;

    HomePageFragmentClosure29(HomePageFragment fragment, String promoCode) {
        super();
        this.fragment = fragment;
        this.promoCode = promoCode;
    }

    @Override
    public void onResponse(String response) {
        fragment.getCancelResponse = response;
        JSONObject jsonObj;
        Utility.printLog((new StringBuilder()).append("Success of getting ValidatePromoCode ").append(response).toString());
        try {
            // The dialog is dismissed before parsing, so it closes even when the reply is not
            // JSON.
            fragment.dialogL.dismiss();
            jsonObj = new JSONObject(response);
            String jsonErrorParsing = jsonObj.getString("errFlag");
            Utility.printLog((new StringBuilder()).append("jsonErrorParsing is ---> ").append(jsonErrorParsing).toString());
            // Only an errFlag of exactly "0" keeps the code. Any other value, such as "1", clears
            // it.
            if (jsonErrorParsing.equals("0")) {
                fragment.mPromoCode = promoCode;
                fragment.isCouponValid = true;
            } else {
                fragment.mPromoCode = null;
                fragment.isCouponValid = false;
            }
            Toast.makeText(HomePageFragment.mActivity, jsonObj.getString("errMsg"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.mPromoCode = null;
            fragment.isCouponValid = false;
            Toast.makeText(HomePageFragment.mActivity, fragment.getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }
}
