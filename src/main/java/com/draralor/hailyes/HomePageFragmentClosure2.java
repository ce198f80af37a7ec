/*
 * PubNub subscribe callback for the home fragment. Connect, disconnect and reconnect events are
 * only logged. An error hides the progress indicator and shows the distance view. A message is
 * passed, with the no-drivers text, to HomePageFragmentClosure2Runnable on the UI thread. Both UI
 * paths first check that the fragment is attached.
 */
package com.draralor.hailyes;

import android.app.Activity;
import android.view.View;

import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure2 extends Callback
{
  final HomePageFragment fragment;

  HomePageFragmentClosure2(HomePageFragment fragment)
  {
    this.fragment = fragment;
  }

  public void connectCallback(String channel, Object message)
  {
    Utility.printLog("SUBSCRIBE : CONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString());
  }

  public void disconnectCallback(String channel, Object message)
  {
    Utility.printLog("SUBSCRIBE : DISCONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString());
  }

  public void errorCallback(String channel, PubnubError error)
  {
    super.errorCallback(channel, error);
    Activity activity = fragment.getActivity();
    // View changes are skipped while the fragment is detached, since its activity and views are
    // then unavailable; the error is still logged.
    if ((activity != null) && fragment.isAdded())
      activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          fragment.pubnubProgressDialog.setVisibility(View.INVISIBLE);
          fragment.pickup_Distance.setVisibility(View.VISIBLE);
        }
      });
    Utility.printLog("CONTROL INSIDE subscribe errorCallback");
    Utility.printLog("sss subscribe pubnub inside error MSG IS: " + error.toString());
  }

  public void reconnectCallback(String channel, Object message)
  {
    Utility.printLog("SUBSCRIBE : RECONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString());
  }

  public void successCallback(String channel, Object message)
  {
    Utility.printLog("CONTROL INSIDE subscribe successCallback");
    Utility.printLog("successCallback subscribe MSG IS: " + message.toString());
    Activity activity = fragment.getActivity();
    if ((activity == null) || (!fragment.isAdded()))
      return;
    // Views may be changed only on the main thread, so the handling is posted there; the
    // no-drivers string is resolved now while the activity is known to be present.
    activity.runOnUiThread(new HomePageFragmentClosure2Runnable(this, message, activity.getResources().getString(R.string.no_drivers_found)));
  }
}
