package com.draralor.hailyes;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;

import com.draralor.utilities.SessionManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.HailYesServer;

/** Starts the stand-in server and the app as its start does: a signed-in passenger, then the launcher. */
class AppHarness {

    HailYesServer server;
    ActivityController<ResideMenuActivity> controller;
    ResideMenuActivity activity;
    private Pubnub relayClient;

    AppHarness(String dataFile) throws Exception {
        // Started first, because signIn below reads the passenger from the server's data.
        server = HailYesServer.start(VariableConstants.SERVER_PORT, dataFile);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any launch, so the app may listen for the position fix.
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
        // This stops at resume rather than using setup(), so the fix arrives after resume and
        // before visible().
        controller = Robolectric.buildActivity(ResideMenuActivity.class).create().start().postCreate(null).resume();
        activity = controller.get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Both time stamps are set, because Android counts a Location without them as incomplete.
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
        // Fails after 15 s instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs what other threads posted to the main thread before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The markers on the stand-in map (the Maps API has no call that lists them). */
    @SuppressWarnings("unchecked")
    static List<Marker> markersOnMap() throws ReflectiveOperationException {
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        return (List<Marker>) markers.get(HomePageFragment.googleMap);
    }

    /** The map's centre: the pickup. */
    static LatLng mapCentre(HomePageFragment home) {
        View map = home.rootView.findViewById(R.id.map);
        // This is the centre pixel of the map view; for example, 480x800 gives (240, 400).
        return HomePageFragment.googleMap.getProjection().fromScreenLocation(new Point(map.getWidth() / 2, map.getHeight() / 2));
    }

    /** The other side of PubNub (dispatcher, drivers): a client of the relay. */
    Pubnub relayClient() {
        // There is one client per harness, made on first use; close shuts it down only if it was
        // made.
        if (relayClient == null) {
            relayClient = new Pubnub(VariableConstants.PUBNUB_PUBLISH_KEY, VariableConstants.PUBNUB_SUBSCRIBE_KEY);
            relayClient.setOrigin(VariableConstants.PUBNUB_ORIGIN);
            relayClient.setDomain(VariableConstants.PUBNUB_DOMAIN);
            relayClient.setCacheBusting(false);
        }
        return relayClient;
    }

    /** Publishes the message to the passenger's channel until the app shows it took it (it may not listen yet). */
    void publishUntil(String message, String what, BooleanSupplier taken) throws Exception {
        // The whole wait is 15 s, republishing every 1.5 s, so up to 10 copies go out and the app
        // may receive the message more than once.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The publish result is ignored; only taken decides.
            relayClient().publish(server.passenger().get("channel"), new JSONObject(message), new Callback() { });
            long retry = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < retry) {
                shadowOf(Looper.getMainLooper()).idle();
                if (taken.getAsBoolean()) {
                    return;
                }
                Thread.sleep(20);
            }
        }
        fail("the app did not take " + what);
    }

    /** Collects what is published on the channel from now on. */
    BlockingQueue<JSONObject> listen(String channel) throws Exception {
        BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();
        // Returns only once subscribed, so messages published afterwards are not missed; it fails
        // after 10 s.
        CountDownLatch connected = new CountDownLatch(1);
        relayClient().subscribe(channel, new Callback() {
            @Override
            public void connectCallback(String channel, Object message) {
                connected.countDown();
            }

            @Override
            public void successCallback(String channel, Object message) {
                // Assumes every message on the channel is a JSON object.
                messages.add((JSONObject) message);
            }
        });
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        return messages;
    }

    /** The next message with action a published within the time, or null; the main looper runs meanwhile. */
    static JSONObject next(BlockingQueue<JSONObject> messages, int a, long millis) throws Exception {
        // Messages with another action are taken off the queue and dropped. getInt also reads a
        // numeric string, so "a":"2" counts as 2; a message without a throws.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Short polls keep the main looper running while waiting.
            JSONObject message = messages.poll(50, TimeUnit.MILLISECONDS);
            if (message != null && message.getInt("a") == a) {
                return message;
            }
        }
        return null;
    }

    void close() {
        // Null when launch never ran. The activity goes down before the relay client and the
        // server it talks to.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (relayClient != null) {
            relayClient.shutdown();
        }
        server.stop();
    }
}
