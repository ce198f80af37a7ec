/*
 * Timer task that runs on the timer's thread and reads fragment fields without switching to the UI
 * thread. On each tick it publishes a message to the session's server channel through
 * fragment._publish when both current coordinates are non-zero. The message holds the login id,
 * current latitude and longitude, channel name, a fixed st value and Car_Type_Id. Otherwise it
 * only logs that there is no location.
 */
package com.draralor.hailyes;

import com.draralor.utilities.Utility;

import java.util.TimerTask;

class HomePageFragmentClosure45 extends TimerTask {

    final HomePageFragment fragment;

    HomePageFragmentClosure45(HomePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A coordinate of exactly 0.0 on either axis is treated the same as having no location.
        if (fragment.currentLatitude != 0.0D && fragment.currentLongitude != 0.0D) {
            Utility.printLog((new StringBuilder()).append("startPublishingWithTimer getServerChannel=").append(fragment.session.getServerChannel())
                      .toString());
            Utility.printLog((new StringBuilder()).append("startPublishingWithTimer pubnub message=")
                      .append("{a:1,pid:").append(fragment.session.getLoginId()).append(",lt:").append(fragment.currentLatitude).append(",lg:")
                      .append(fragment.currentLongitude).append(",chn:").append(fragment.session.getChannelName()).append(",st:")
                      .append(3).append(",tp:").append(fragment.Car_Type_Id).append("}").toString());
            // The payload is built again from the same fields as the log line above. Changing one
            // format without the other makes the log differ from what is sent.
            fragment._publish(fragment.session.getServerChannel(), (new StringBuilder()).append("{a:1,pid:")
                            .append(fragment.session.getLoginId()).append(",lt:").append(fragment.currentLatitude).append(",lg:").append(fragment.currentLongitude)
                            .append(",chn:").append(fragment.session.getChannelName()).append(",st:").append(3).append(",tp:")
                            .append(fragment.Car_Type_Id).append("}").toString());
        } else {
            Utility.printLog("startPublishingWithTimer getServerChannel no location");
        }
    }
}
