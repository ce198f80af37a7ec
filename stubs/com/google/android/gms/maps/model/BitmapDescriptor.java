// Stand-in for the Google Maps Android API (no served package): keeps the camera and markers, draws nothing.
package com.google.android.gms.maps.model;

/** Only remembers the drawable resource id it was made from. */
public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
