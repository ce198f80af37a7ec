// Stand-in for the Google Maps Android API (no served package): keeps the camera and markers, draws nothing.
package com.google.android.gms.maps.model;

/** A marker's icon; the map draws nothing, so it holds nothing. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
