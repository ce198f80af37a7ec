package com.draralor.hailyes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.draralor.utilities.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.function.BooleanSupplier;

import server.HailYesServer;

/** Starts the stand-in server and the app as its start does: a signed-in passenger, then the launcher. */
class AppHarness {

    HailYesServer server;
    ActivityController<ResideMenuActivity> controller;
    ResideMenuActivity activity;

    AppHarness(String dataFile) throws Exception {
        server = HailYesServer.start(VariableConstants.SERVER_PORT, dataFile);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn(new SessionManager(app), server.passenger());
    }

    // Sign-in is not part of this program: the passenger of the server's data goes into the session
    static void signIn(SessionManager session, Map<String, String> passenger) {
        session.storeSessionToken(passenger.get("sessionToken"));
        session.storeDeviceId(passenger.get("deviceId"));
        session.storeLoginId(passenger.get("loginId"));
        session.storeChannelName(passenger.get("channel"));
        session.storeServerChannel(passenger.get("serverChannel"));
    }

    HomePageFragment launch() {
        controller = Robolectric.buildActivity(ResideMenuActivity.class).setup();
        activity = controller.get();
        return (HomePageFragment) fragment();
    }

    /** Launches with the device's first position fix delivered as the home screen resumes. */
    HomePageFragment launch(double latitude, double longitude) {
        controller = Robolectric.buildActivity(ResideMenuActivity.class).create().start().postCreate(null).resume();
        activity = controller.get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        controller.visible();
        return (HomePageFragment) fragment();
    }

    Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Runs the main looper until the condition holds; other threads (Volley, PubNub, timers) go on meanwhile. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }
}
