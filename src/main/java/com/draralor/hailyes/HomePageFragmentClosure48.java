/*
 * Supplies the form fields for a request sent with the fragment's activity as context. The fields
 * are the session token and device id, the fixed user type, and the GMT time taken when Volley
 * builds the body. The stored appointment date is added only when one exists.
 */
package com.draralor.hailyes;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.draralor.utilities.SessionManager;
import com.draralor.utilities.Utility;

import java.util.HashMap;

class HomePageFragmentClosure48 extends StringRequest {

    final HomePageFragment fragment;

    HomePageFragmentClosure48(HomePageFragment fragment, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        SessionManager sess = new SessionManager(fragment.getActivity());
        String strCurrentDate = (new Utility()).getCurrentGmtTime();
        Utility.printLog((new StringBuilder()).append("getDeviceId=").append(sess.getDeviceId()).toString());
        // getAptDate is read separately for the log and for the map, so both checks see the stored
        // value at that moment.
        if (sess.getAptDate() != null) {
            Utility.printLog((new StringBuilder()).append("getAptDate=").append(sess.getAptDate()).toString());
        }
        Utility.printLog((new StringBuilder()).append("dataandTime=").append(strCurrentDate).toString());
        params.put("ent_sess_token", sess.getSessionToken());
        params.put("ent_dev_id", sess.getDeviceId());
        // With no stored date the key is left out rather than sent as null, giving four entries
        // instead of five.
        if (sess.getAptDate() != null) {
            params.put("ent_appnt_dt", sess.getAptDate());
        }
        params.put("ent_user_type", "2");
        params.put("ent_date_time", strCurrentDate);
        return params;
    }
}
