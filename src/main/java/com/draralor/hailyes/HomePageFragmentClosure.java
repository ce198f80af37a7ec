/*
 * PubNub callback for the home page fragment. Success is only logged. An error is logged and then
 * undoes the waiting state: pubnubProgressDialog is hidden and pickup_Distance is shown again.
 */
package com.draralor.hailyes;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

class HomePageFragmentClosure extends Callback {

	final HomePageFragment fragment;

	HomePageFragmentClosure(HomePageFragment fragment) {
		this.fragment = fragment;
	}

	public void successCallback(String channel, Object message) {
		Log.d("HailYes", "CONTROL INSIDE _publish successCallback");
		Log.d("HailYes", "successCallback PUBLISH message: " + message);
	}

	@Override
	public void errorCallback(String channel, PubnubError error) {
		Log.d("HailYes", "CONTROL INSIDE _publish errorCallback");
		Log.d("HailYes", "errorCallback PUBLISH : " + error);
		Activity activity = fragment.getActivity();
		// getActivity() is null once the fragment is detached, so the view reset is skipped then
		// rather than posted to an activity that is gone.
		if (activity != null && fragment.isAdded() == true)
			activity.runOnUiThread(new Runnable() {
				public void run() {
					fragment.pubnubProgressDialog
							.setVisibility(View.INVISIBLE);
					fragment.pickup_Distance
							.setVisibility(View.VISIBLE);
				}
			});
	}
}
