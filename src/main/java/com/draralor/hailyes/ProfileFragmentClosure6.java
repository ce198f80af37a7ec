/*
 * Volley string request bound to the profile fragment that supplies its form parameters when
 * Volley asks for them. Each getParams call builds a new map from the session token, the device id
 * and the current GMT time, so the values reflect the session at that moment rather than when the
 * request object was built.
 */
package com.draralor.hailyes;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.draralor.utilities.SessionManager;
import com.draralor.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

class ProfileFragmentClosure6 extends StringRequest {
    final ProfileFragment fragment;

    ProfileFragmentClosure6(ProfileFragment profileFragment, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = profileFragment;
    }

    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap();
        SessionManager sessionManager = new SessionManager(this.fragment.getActivity());
        // The timestamp is taken here, at parameter-building time, not in the constructor.
        String dateandTime = new Utility().getCurrentGmtTime();
        Log.i("", "dataandTime " + dateandTime);
        // A session manager built from the fragment's activity supplies the token and device id,
        // so the fragment must be attached.
        params.put("ent_sess_token", sessionManager.getSessionToken());
        params.put("ent_dev_id", sessionManager.getDeviceId());
        params.put("ent_date_time", dateandTime);
        Log.i("", "aaa=" + sessionManager.getDeviceId());
        Log.i("", "aaa=" + dateandTime);
        return params;
    }
}
