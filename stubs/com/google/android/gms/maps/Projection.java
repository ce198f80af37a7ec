// Stand-in for the Google Maps Android API (no served package): keeps the camera and markers, draws nothing.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * A plain linear mapping, fixed when made: the camera target sits at the
 * centre of the view, one pixel is 360 / (256 * 2^zoom) degrees, and y grows
 * downwards (latitude decreases).
 */
public final class Projection {
    private final LatLng target;
    private final double degreesPerPixel;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.degreesPerPixel = degreesPerPixel(zoom);
        this.width = width;
        this.height = height;
    }

    static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(
                fromScreenLocation(new Point(0, height)),
                fromScreenLocation(new Point(width, 0)));
    }

    public Point toScreenLocation(LatLng position) {
        double x = width / 2.0 + (position.longitude - target.longitude) / degreesPerPixel;
        double y = height / 2.0 - (position.latitude - target.latitude) / degreesPerPixel;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double longitude = target.longitude + (point.x - width / 2.0) * degreesPerPixel;
        double latitude = target.latitude - (point.y - height / 2.0) * degreesPerPixel;
        return new LatLng(latitude, longitude);
    }
}
