/*
 * Animates a map marker from latlngStart to latlngEnd over 400 ms. Each run measures the time
 * since start, turns it into a fraction capped at 1 and passes that through the interpolator. It
 * then blends the two positions and posts itself again after 16 ms until the interpolated value
 * reaches 1. With a linear interpolator, a run 200 ms in gives t = 0.5 and places the marker
 * halfway.
 */
package com.draralor.hailyes;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class HomePageFragmentClosure4 implements Runnable {

    final Interpolator interpolator;
    final LatLng latlngEnd;
    final LatLng latlngStart;
    final Marker marker;
    final Handler handler;
    final long start;
    final HomePageFragment fragment;

    HomePageFragmentClosure4(HomePageFragment fragment, long start, Interpolator interpolator, LatLng latlngEnd, LatLng latlngStart, Marker marker, Handler handler) {
        super();
        this.fragment = fragment;
        this.start = start;
        this.interpolator = interpolator;
        this.latlngEnd = latlngEnd;
        this.latlngStart = latlngStart;
        this.marker = marker;
        this.handler = handler;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - start;
        float t = interpolator.getInterpolation(Math.min(1F, (float) elapsed / 400F));
        double lng = t * latlngEnd.longitude + (1.0F - t) * latlngStart.longitude;
        double lat = t * latlngEnd.latitude + (1.0F - t) * latlngStart.latitude;
        // The rotation is set before the move, so the bearing runs from the previous frame's
        // position toward the end point.
        marker.setRotation(fragment.bearingBetweenLatLngs(marker.getPosition(), latlngEnd));
        marker.setPosition(new LatLng(lat, lng));
        // Math.min caps the input at 1. For interpolators that map 1 to 1, the final frame lands
        // exactly on latlngEnd and the reposting stops.
        if ((double) t < 1.0D) {
            handler.postDelayed(this, 16L);
        }
    }
}
