// Stand-in for the Google Maps Android API (no served package): keeps the camera and markers, draws nothing.
package com.google.android.gms.maps.model;

/**
 * Two corners only; the real class also has nearRight, farLeft and bounds.
 */
public final class VisibleRegion {
    public final LatLng nearLeft;
    public final LatLng farRight;

    /** Made by Projection.getVisibleRegion. */
    public VisibleRegion(LatLng nearLeft, LatLng farRight) {
        this.nearLeft = nearLeft;
        this.farRight = farRight;
    }
}
