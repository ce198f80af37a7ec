package com.draralor.hailyes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import server.HailYesServer;

/**
 * The start (README): the stand-in server on the data file hailyes.data (stubs/server/data.json by default), a
 * signed-in passenger and the launcher under Robolectric, for hailyes.seconds seconds (60 by default), printing
 * the texts the screen shows and the markers on the map whenever they change.
 * Not a test: its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        // System properties override the data file, the position fix and the duration.
        AppHarness app = new AppHarness(System.getProperty("hailyes.data", HailYesServer.DEFAULT_DATA_FILE));
        Map<String, String> passenger = app.server.passenger();
        System.out.println("Stand-in server on port " + VariableConstants.SERVER_PORT + "; the passenger's channel is "
                + passenger.get("channel") + ", the server channel " + passenger.get("serverChannel"));
        // the device's position fix
        app.launch(Double.parseDouble(System.getProperty("hailyes.lat", "40.4200")),
                Double.parseDouble(System.getProperty("hailyes.lng", "-3.6990")));

        // 1000L keeps the product a long; 60 s gives 60000 ms.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("hailyes.seconds", 60);
        String shown = "";
        while (System.currentTimeMillis() < end) {
            // Advances the looper clock by 50 ms each round, so delayed tasks come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            StringBuilder texts = new StringBuilder();
            collectTexts(app.activity.getWindow().getDecorView(), texts);
            for (Marker marker : AppHarness.markersOnMap()) {
                texts.append(String.format(Locale.US, " (car %.4f,%.4f)", marker.getPosition().latitude, marker.getPosition().longitude));
            }
            // Only the latest dialog counts, and only while it shows.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                texts.append(" || dialog:");
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
            // Prints only when the collected texts differ from the last print.
            if (!texts.toString().equals(shown)) {
                shown = texts.toString();
                System.out.println("SCREEN:" + shown);
            }
            Thread.sleep(50);
        }
        app.close();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
