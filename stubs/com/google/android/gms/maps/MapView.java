// Stand-in for the Google Maps Android API (no served package): keeps the camera and markers, draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private float lastX;
    private float lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the lifecycle that the map view is handed: a map that draws nothing has nothing to do
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Always the one map at once, never null; the real view's getMap could give null before the
     * map was ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    /** Dragging pans the camera: right moves the target west, down moves it north. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                double degreesPerPixel = Projection.degreesPerPixel(map.zoom);
                LatLng target = map.target;
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        target.latitude + (y - lastY) * degreesPerPixel,
                        target.longitude - (x - lastX) * degreesPerPixel), map.zoom));
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        return true;
    }
}
