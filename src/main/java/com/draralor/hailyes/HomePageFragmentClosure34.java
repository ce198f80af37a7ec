/*
 * Supplies the form fields for a request made with the fragment's static activity as context. The
 * fields are the session token and device id, the stored appointment date and driver email, and
 * the current GMT time taken when Volley builds the body.
 */
package com.draralor.hailyes;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.draralor.utilities.SessionManager;
import com.draralor.utilities.Utility;

import java.util.HashMap;

class HomePageFragmentClosure34 extends StringRequest {

    final HomePageFragment fragment;

    HomePageFragmentClosure34(HomePageFragment fragment, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        SessionManager sess = new SessionManager(HomePageFragment.mActivity);
        String strCurrentDate = (new Utility()).getCurrentGmtTime();
        Utility.printLog((new StringBuilder()).append("dataandTime=").append(strCurrentDate).toString());
        params.put("ent_sess_token", sess.getSessionToken());
        params.put("ent_dev_id", sess.getDeviceId());
        // The appointment date and driver email are read from session storage, not passed in by
        // the caller. They are put in the map without a null check.
        params.put("ent_appnt_dt", sess.getAptDate());
        params.put("ent_dri_email", sess.getDriverEmail());
        params.put("ent_date_time", strCurrentDate);
        return params;
    }
}
