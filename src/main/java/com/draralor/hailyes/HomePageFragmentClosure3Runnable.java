/*
 * Runs on the UI thread for each PubNub success message. It logs the message text, decodes it with
 * Gson into a PubNubResponse and logs that object's getA() value. The decoded object is not used
 * for anything else here.
 */
package com.draralor.hailyes;

import com.google.gson.Gson;
import com.draralor.hailyes.pubnu.pojo.PubNubResponse;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure3Runnable implements Runnable {

    final Object message;
    final HomePageFragmentClosure3 callback;

    HomePageFragmentClosure3Runnable(HomePageFragmentClosure3 callback, Object message) {
        super();
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        Utility.printLog((new StringBuilder()).append("subscribeMultipleChannels message.toString(): ").append(message.toString()).toString());
        if (message.toString() != null) {
            // A new Gson is built for each message. The message's string form must be JSON that
            // fits PubNubResponse.
            PubNubResponse pub = (new Gson()).fromJson(message.toString(), PubNubResponse.class);
            Utility.printLog((new StringBuilder()).append("subscribeMultipleChannels filterResponse: SUBSCRIBE'SSS : ").append(pub.getA()).toString());
        }
    }
}
