/*
 * Samples a point of the map's visible area on the UI thread and publishes it as the new location
 * when it has moved. The far-right and near-left corners are turned into screen points, and a
 * point is built from half of each. That point is mapped back to a LatLng. If the position differs
 * from the fragment's current one and neither coordinate is zero, the fragment publishes it and
 * stores it as both doubles and strings. Reverse geocoding then starts if the fragment is still
 * added.
 */
package com.draralor.hailyes;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.draralor.utilities.SessionManager;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure44Runnable implements Runnable {

    final HomePageFragmentClosure44 timerTask;

    HomePageFragmentClosure44Runnable(HomePageFragmentClosure44 timerTask) {
        super();
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        // Take the map's visible centre and publish it when it has moved
        VisibleRegion vr = HomePageFragment.googleMap.getProjection().getVisibleRegion();
        Point right = HomePageFragment.googleMap.getProjection().toScreenLocation(vr.farRight);
        Point left = HomePageFragment.googleMap.getProjection().toScreenLocation(vr.nearLeft);
        // With a far-right point of (1080, 0) and a near-left point of (0, 1920), this gives (540,
        // 960).
        Point midPoint = new Point(right.x / 2, left.y / 2);
        LatLng latLng = HomePageFragment.googleMap.getProjection().fromScreenLocation(midPoint);
        double lat = latLng.latitude;
        double lon = latLng.longitude;
        Utility.printLog("HomePage", (new StringBuilder()).append("lat..........").append(lat).append(".........long.....").append(lon).toString());
        // The comparison is exact double equality, so even the smallest pan counts as a move.
        if (lat == timerTask.fragment.currentLatitude && lon == timerTask.fragment.currentLongitude) {
            Utility.printLog("Update Address: FALSE");
        } else {
            SessionManager sess = new SessionManager(HomePageFragment.mActivity);
            Utility.printLog((new StringBuilder()).append("on location change car id=").append(timerTask.fragment.Car_Type_Id).toString());
            Utility.printLog("sss PUBLISHING a:3...");
            // A zero coordinate skips publishing and also skips storing the position, so the next
            // tick still compares against the older stored value.
            if (lat != 0.0D && lon != 0.0D) {
                timerTask.fragment._publish(sess.getServerChannel(), (new StringBuilder())
                                       .append("{a:3,chn:").append(sess.getChannelName()).append(",lt:").append(lat)
                                       .append(",lg:").append(lon).append(",st:3,tp:").append(timerTask.fragment.Car_Type_Id).append("}").toString());
                Utility.printLog("Update Address: TRUE");
                // The position is stored after publishing, and the next tick compares against
                // these values.
                timerTask.fragment.currentLatitude = lat;
                timerTask.fragment.currentLongitude = lon;
                timerTask.fragment.from_latitude = String.valueOf(lat);
                timerTask.fragment.from_longitude = String.valueOf(lon);
                // The geocoding task is started only while the fragment is attached to its
                // activity.
                if (timerTask.fragment.isAdded()) {
                    (timerTask.fragment.new BackgroundGeocodingTaskNew()).execute(new String[0]);
                }
            }
        }
    }
}
