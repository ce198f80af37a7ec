/*
 * Supplies the form fields for the appointments request for one date. It reads the session token,
 * device id and driver email from a SessionManager built on the fragment's activity. It adds the
 * date captured at construction, the fixed user type and the GMT time taken when Volley builds the
 * body.
 */
package com.draralor.hailyes;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.draralor.utilities.SessionManager;
import com.draralor.utilities.Utility;

import java.util.HashMap;

class HomePageFragmentClosure39 extends StringRequest {

    final String date;
    final HomePageFragment fragment;

    HomePageFragmentClosure39(HomePageFragment fragment, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String date) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
        this.date = date;
    }

    @Override
    protected HashMap<String, String> getParams() {
        SessionManager sess = new SessionManager(fragment.getActivity());
        String strCurrentDate = (new Utility()).getCurrentGmtTime();
        Utility.printLog((new StringBuilder()).append("Appointments ").append(sess.getDeviceId()).toString());
        Utility.printLog((new StringBuilder()).append("Appointments LoginId ").append(sess.getLoginId()).toString());
        Utility.printLog((new StringBuilder()).append("Appointments DriverEmail ").append(sess.getDriverEmail()).toString());
        Utility.printLog((new StringBuilder()).append("Appointments currentdateandTime=").append(strCurrentDate).append(" Apptdate=").append(date).toString());
        HashMap<String, String> params = new HashMap<>();
        params.put("ent_sess_token", sess.getSessionToken());
        params.put("ent_dev_id", sess.getDeviceId());
        params.put("ent_email", sess.getDriverEmail());
        // The date comes from the caller. HomePageFragmentClosure34 instead reads the appointment
        // date stored in the session.
        params.put("ent_appnt_dt", date);
        // A fixed string, the same "2" that HomePageFragmentClosure48 sends for this key.
        params.put("ent_user_type", "2");
        params.put("ent_date_time", strCurrentDate);
        return params;
    }
}
