/*
 * Supplies the form fields for the promo-code validation request. Volley reads getParams when it
 * builds the body for methods that carry one. The fields are the session token and device id, the
 * coupon captured at construction, the fragment's current coordinates and the current GMT time.
 */
package com.draralor.hailyes;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.draralor.utilities.SessionManager;
import com.draralor.utilities.Utility;

import java.util.HashMap;

class HomePageFragmentClosure31 extends StringRequest {

    final String promoCode;
    final HomePageFragment fragment;

    HomePageFragmentClosure31(HomePageFragment fragment, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String promoCode) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
        this.promoCode = promoCode;
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // A new SessionManager is made on each call, so the token and device id are whatever is
        // stored at send time.
        SessionManager sess = new SessionManager(HomePageFragment.mActivity);
        // The timestamp is taken when Volley asks for params, not when the request object was
        // built.
        String dataandTime = (new Utility()).getCurrentGmtTime();
        Utility.printLog((new StringBuilder()).append("ValidatePromoCode dataandTime=").append(dataandTime).toString());
        Utility.printLog((new StringBuilder()).append("ValidatePromoCode promoCode=").append(promoCode).toString());
        Utility.printLog((new StringBuilder()).append("ValidatePromoCode getDeviceId()=").append(sess.getDeviceId()).toString());
        params.put("ent_sess_token", sess.getSessionToken());
        params.put("ent_dev_id", sess.getDeviceId());
        params.put("ent_coupon", promoCode);
        // Appending a double to "" gives its decimal text; a latitude of 12.97 is sent as "12.97".
        params.put("ent_lat", (new StringBuilder()).append("").append(fragment.currentLatitude).toString());
        params.put("ent_long", (new StringBuilder()).append("").append(fragment.currentLongitude).toString());
        params.put("ent_date_time", dataandTime);
        return params;
    }
}
