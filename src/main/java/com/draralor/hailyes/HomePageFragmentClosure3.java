/*
 * Listens to a PubNub subscription. Connect, disconnect and reconnect events are only logged with
 * their channel, the message's class and its text. Each success message is handed to
 * HomePageFragmentClosure3Runnable on the UI thread, where it is parsed; this class does no
 * parsing itself. Errors are printed to standard output rather than through Utility.printLog.
 */
package com.draralor.hailyes;

import android.app.Activity;

import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure3 extends Callback {

    final HomePageFragment fragment;

    HomePageFragmentClosure3(HomePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void connectCallback(String channel, Object message) {
        // The message must be non-null in every callback here, because getClass and toString are
        // called on it.
        Utility.printLog((new StringBuilder()).append("SUBSCRIBE : CONNECT on channel:").append(channel).append(" : ").append(message.getClass()).append(" : ")
                  .append(message.toString()).toString());
    }

    @Override
    public void disconnectCallback(String channel, Object message) {
        Utility.printLog((new StringBuilder()).append("SUBSCRIBE : DISCONNECT on channel:").append(channel).append(" : ").append(message.getClass())
                  .append(" : ").append(message.toString()).toString());
    }

    @Override
    public void reconnectCallback(String channel, Object message) {
        Utility.printLog((new StringBuilder()).append("SUBSCRIBE : RECONNECT on channel:").append(channel).append(" : ").append(message.getClass())
                  .append(" : ").append(message.toString()).toString());
    }

    @Override
    public void successCallback(String channel, Object message) {
        Utility.printLog((new StringBuilder()).append("subscribeMultipleChannels success channel: ").append(channel).append(" getClass: ")
                  .append(message.getClass()).append("  message=").append(message.toString()).toString());
        // PubNub calls back off the UI thread. getActivity() is null once the fragment is
        // detached, and in that case the message is dropped without being processed.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            Utility.printLog("getActivity()!=null");
            activity.runOnUiThread(new HomePageFragmentClosure3Runnable(this, message));
        }
    }

    @Override
    public void errorCallback(String channel, PubnubError error) {
        System.out.println((new StringBuilder()).append("SUBSCRIBE : ERROR on channel ").append(channel).append(" : ").append(error.toString())
                           .toString());
    }
}
