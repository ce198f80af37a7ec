/*
 * Drives the home screen through PubNub from the other side: each test starts the app with
 * start(), then publishes messages on the passenger's channel through the harness's relay client
 * or listens on the server channel, and asserts on the fragment's fields, session and views.
 * publishUntil resends a message until its condition holds, so each step waits for the app to have
 * taken one message before the next is sent. Driver lists come from drivers() and showDrivers(),
 * which also wait for the app's driver subscriptions to match. Tests on WITH_BOOKING first wait
 * for a booking state read from the app status.
 */
package com.draralor.hailyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Address;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.pubnub.api.Callback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The jobs that run through PubNub: publishing, drivers around, driver positions, the booking's states. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTest extends AppCase {

    /** An a:2 with the given car-type names; type i has drivers "drv_i_0" .. at growing distances. */
    static String drivers(String[] types, int[] driversOfType) {
        // For types {"Mini","Sedan"} and drivers {2,1} this yields type_id 1 and 2, basefare 3 and
        // 4, min_fare 5 and 6, and masArr [[drv_0_0 at lt 40.4210 with d 0.5, drv_0_1 at 40.4220
        // with d 1.5], [drv_1_0 at 40.4210 with d 0.5]], all at lg -3.6990.
        StringBuilder msg = new StringBuilder("{\"a\":\"2\",\"types\":[");
        for (int i = 0; i < types.length; i++) {
            // The i > 0 test puts commas only between entries; the car-type fields go out as JSON
            // strings, as CarsDetailList holds them.
            msg.append(i > 0 ? "," : "").append("{\"type_id\":\"").append(i + 1).append("\",\"type_name\":\"")
                    .append(types[i]).append("\",\"basefare\":\"").append(3 + i).append("\",\"min_fare\":\"").append(5 + i).append("\"}");
        }
        msg.append("],\"masArr\":[");
        // One masArr entry per element of driversOfType, in the order of the types; a count of
        // zero still emits an empty mas list.
        for (int i = 0; i < driversOfType.length; i++) {
            msg.append(i > 0 ? "," : "").append("{\"mas\":[");
            for (int d = 0; d < driversOfType[i]; d++) {
                // Locale.US keeps the decimal point whatever the default locale; lt, lg and d go
                // out as JSON numbers, each further driver of a type 0.001 degrees farther north
                // and with d one greater.
                msg.append(d > 0 ? "," : "").append(String.format(Locale.US, "{\"chn\":\"drv_%d_%d\",\"lt\":%.4f,\"lg\":-3.6990,\"d\":%.1f}",
                        i, d, 40.4210 + 0.001 * d, 0.5 + d));
            }
            msg.append("]}");
        }
        return msg.append("]}").toString();
    }

    static void showDrivers(AppHarness app, HomePageFragment home, String[] types, int[] driversOfType) throws Exception {
        // The channels expected, in the order the message lists the drivers: type by type, then
        // driver by driver.
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < driversOfType.length; i++) {
            for (int d = 0; d < driversOfType[i]; d++) {
                channels.add("drv_" + i + "_" + d);
            }
        }
        // Taken once the parsed response has as many car types as sent and the same last name, so
        // an earlier a:2 of equal size does not count, and the app's driver channels equal the
        // list above in order.
        app.publishUntil(drivers(types, driversOfType), "the drivers around", () -> home.response != null
                && home.response.getCarsdetails().size() == types.length && home.response.getCarsdetails().get(types.length - 1).getType_name().equals(types[types.length - 1])
                && home.old_subscribed_driver_channels.equals(channels));
    }

    @Test
    public void publishesPositionAndCarTypeEveryFewSeconds() throws Exception {
        // The a:1 on the server channel must carry the passenger id, the fix given by start() and
        // the passenger's channel; next() allows it 12 seconds and drops messages of other
        // actions.
        HomePageFragment home = start(NO_BOOKING);
        BlockingQueue<JSONObject> published = app.listen(app.server.passenger().get("serverChannel"));
        JSONObject message = AppHarness.next(published, 1, 12000);
        assertNotNull("no a:1 published", message);
        assertEquals(42, message.getInt("pid"));
        assertEquals(40.42, message.getDouble("lt"), 1e-9);
        assertEquals(-3.699, message.getDouble("lg"), 1e-9);
        assertEquals("pax_42", message.getString("chn"));
    }

    @Test
    public void movingTheMapPublishesThePickupAndShowsItsAddress() throws Exception {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Calle Mayor 1, Madrid");
        HomePageFragment home = start(NO_BOOKING);
        // The shadow geocoder answers any reverse lookup with this one address, which the pickup
        // text must show at the end.
        shadowOf(home.geocoder).setFromLocation(Collections.singletonList(address));
        // Subscribed before the drag so the a:3 it causes is not missed: listen() collects only
        // what is published after it connects.
        BlockingQueue<JSONObject> published = app.listen(app.server.passenger().get("serverChannel"));
        View map = home.rootView.findViewById(R.id.map);
        long now = SystemClock.uptimeMillis();
        // A drag of 60 px right and 60 px up; the map content follows the finger, so the centre
        // ends south-west of the fix, as the next assertion checks.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160, 40, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160, 40, 0));
        LatLng centre = AppHarness.mapCentre(home);
        assertTrue(centre.latitude < 40.42 && centre.longitude < -3.699);

        // The published pickup must be exactly the new map centre, not the device fix.
        JSONObject pickup = AppHarness.next(published, 3, 12000);
        assertNotNull("no a:3 published", pickup);
        assertEquals(centre.latitude, pickup.getDouble("lt"), 1e-9);
        assertEquals(centre.longitude, pickup.getDouble("lg"), 1e-9);
        AppHarness.waitFor("the pickup address", () -> "Calle Mayor 1, Madrid".equals(home.show_addr_text_view.getText().toString()));
    }

    @Test
    public void driversAroundShowTheBarOfTheirCarTypes() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        // The bars for one to four car types; the one at index count - 1 is expected visible, all
        // others gone.
        View[] bars = {home.one_car_layout, home.two_cars_layout, home.three_cars_layout, home.four_cars_layout};
        String[] names = {"Mini", "Sedan", "Van", "Lux"};
        for (int count = 1; count <= 4; count++) {
            String[] types = Arrays.copyOf(names, count);
            // Only the first type has drivers (two), so the rounds differ in the number of types
            // alone.
            int[] driversOfType = new int[count];
            driversOfType[0] = 2;
            showDrivers(app, home, types, driversOfType);
            for (int bar = 0; bar < 4; bar++) {
                assertEquals("bar of " + (bar + 1) + " with " + count + " types", bar == count - 1 ? View.VISIBLE : View.GONE, bars[bar].getVisibility());
            }
        }
        // After the last round of four types, the fourth name is Lux, and the 0.5 km pickup
        // distance is the d of drv_0_0, the first and nearest Mini driver.
        assertEquals("Lux", home.four_cars_Type4_Name.getText().toString());
        assertEquals("0.5 km", home.pickup_Distance.getText().toString());
        assertEquals(home.getString(R.string.set_pickup_location), home.Txt_Pickup.getText().toString());
        assertEquals(2, home.marker_map.size());
        assertEquals(Arrays.asList("drv_0_0", "drv_0_1"), home.old_subscribed_driver_channels);
    }

    @Test
    public void driversThatLeaveAreDroppedAndUnsubscribed() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        String[] types = {"Mini", "Sedan"};
        // From {2,1} to {1,0}: drv_0_1 and drv_1_0 leave, so only drv_0_0 may stay subscribed and
        // keep a marker, and type2_markers must be empty.
        showDrivers(app, home, types, new int[] {2, 1});
        showDrivers(app, home, types, new int[] {1, 0});
        assertEquals(Collections.singletonList("drv_0_0"), home.old_subscribed_driver_channels);
        assertEquals(Collections.singleton("drv_0_0"), home.marker_map.keySet());
        assertTrue(home.type2_markers.isEmpty());
        // Polled rather than asserted at once: the app's PubNub client gets up to 15 seconds to
        // drop drv_0_1.
        AppHarness.waitFor("drv_0_1 unsubscribed", () -> !Arrays.asList(home.pubnub.getSubscribedChannelsArray()).contains("drv_0_1"));
    }

    @Test
    public void noCarTypesIsNotAvailableAreaAndNoDriversIsNoDriversFound() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        String noDrivers = home.getString(R.string.no_drivers_found);
        showDrivers(app, home, new String[] {"Mini", "Sedan"}, new int[] {1, 1});

        // Types without fares and an empty masArr: the two-type bar stays while the pickup text
        // turns to no_drivers_found and the distance to "--".
        app.publishUntil("{\"a\":\"2\",\"types\":[{\"type_id\":\"1\",\"type_name\":\"Mini\"},{\"type_id\":\"2\",\"type_name\":\"Sedan\"}],\"masArr\":[]}",
                "an a:2 without drivers", () -> noDrivers.equals(home.Txt_Pickup.getText().toString()));
        assertEquals("--", home.distance);
        assertEquals(View.VISIBLE, home.two_cars_layout.getVisibility());

        // the drivers come back: their markers are on the map again
        app.publishUntil(drivers(new String[] {"Mini", "Sedan"}, new int[] {1, 1}), "the drivers back",
                () -> home.getString(R.string.set_pickup_location).equals(home.Txt_Pickup.getText().toString()));
        // The map's own marker list must equal marker_map's values in the same order, so the
        // returning drivers' markers are on the map and no others are.
        assertEquals(new ArrayList<>(home.marker_map.values()), AppHarness.markersOnMap());

        // An empty types list is what clears response, hides the two-type bar and toasts
        // not_available_area.
        app.publishUntil("{\"a\":\"2\",\"types\":[],\"masArr\":[]}", "an a:2 without car types", () -> home.response == null);
        assertEquals(View.GONE, home.two_cars_layout.getVisibility());
        assertEquals(home.getString(R.string.not_available_area), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDriverPositionMovesItsMarker() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        showDrivers(app, home, new String[] {"Mini"}, new int[] {1});
        // The a:4 sends lt and lg as strings; the condition waits for drv_0_0's entry in
        // type1_markers to hold the new latitude.
        app.publishUntil("{\"a\":\"4\",\"chn\":\"drv_0_0\",\"lt\":\"40.4300\",\"lg\":\"-3.6900\"}", "the a:4",
                () -> home.type1_markers.get("drv_0_0").getLatitude() == 40.43);
        // The marker itself is read only after the main looper runs 500 ms more, once the stored
        // position has changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(new LatLng(40.43, -3.69), home.marker_map.get("drv_0_0").getPosition());
    }

    @Test
    public void sameCarTypesKeepTheChosenTypeAndNewOnesResetIt() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        showDrivers(app, home, new String[] {"Mini", "Sedan"}, new int[] {1, 1});
        // Choosing the second of two types sets car_type_index to 1; an a:2 with the same names
        // and other driver counts keeps it, one with a changed name (Van) resets it to 0.
        home.two_cars_button2.performClick();
        assertEquals(1, home.car_type_index);
        showDrivers(app, home, new String[] {"Mini", "Sedan"}, new int[] {2, 1});
        assertEquals(1, home.car_type_index);
        showDrivers(app, home, new String[] {"Mini", "Van"}, new int[] {1, 1});
        assertEquals(0, home.car_type_index);
        assertEquals("Van", home.two_cars_Type2_Name.getText().toString());
    }

    @Test
    public void theBookingFollowsTheDriverThroughItsStates() throws Exception {
        HomePageFragment home = start(WITH_BOOKING);
        AppHarness.waitFor("the booking from the app status", () -> "7001".equals(home.session.getBookingId()));
        // as a booking just made would be (booking is not part of this program): no state, no driver position
        home.session.setDriverOnWay(false);
        home.session.storeLat_DOW(null);
        home.session.storeLon_DOW(null);

        // Each message below carries bid 7001 and waits on the session flag its state sets; the
        // a:6 also stores the driver's latitude as the string sent.
        app.publishUntil("{\"a\":\"6\",\"bid\":\"7001\",\"lt\":\"40.4180\",\"lg\":\"-3.6980\"}", "the a:6", home.session::isDriverOnWay);
        assertEquals("40.4180", home.session.getLat_DOW());
        assertEquals(home.getString(R.string.driver_on_the_way), home.appt_status.getText().toString());

        app.publishUntil("{\"a\":\"7\",\"bid\":\"7001\",\"lt\":\"40.4190\",\"lg\":\"-3.6990\"}", "the a:7", home.session::isDriverOnArrived);
        assertFalse(home.session.isDriverOnWay());
        assertEquals(home.getString(R.string.confirmation), home.appt_status.getText().toString());
        // The a:7 driver at 40.4190,-3.6990 is 0.001 degrees of latitude from the pickup
        // 40.42,-3.699, about 0.11 km, shown as 0.1 km.
        AppHarness.waitFor("the driver's distance", () -> "0.1 km".equals(home.driver_distance.getText().toString()));
        // the pickup stays where the passenger is
        assertEquals(40.42, AppHarness.mapCentre(home).latitude, 1e-9);

        app.publishUntil("{\"a\":\"8\",\"bid\":\"7001\",\"lt\":\"40.4190\",\"lg\":\"-3.6990\"}", "the a:8", home.session::isTripBegin);
        assertEquals(home.getString(R.string.journey_started_string), home.appt_status.getText().toString());

        // The invoice must end the trip flag, show a receipt naming the booking and hide
        // driver_parent.
        app.publishUntil("{\"a\":\"9\",\"bid\":\"7001\"}", "the a:9", home.session::isInvoiceRaised);
        assertFalse(home.session.isTripBegin());
        AlertDialog receipt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.booking_id) + ": 7001", shadowOf(receipt).getMessage().toString());
        assertEquals(View.GONE, home.driver_parent.getVisibility());

        // the receipt's OK asks the app status, which no longer lists the booking: the home screen takes drivers again
        receipt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The app taking a four-type a:2 shows the home screen has left the booking; the invoice
        // flag is checked only after that.
        showDrivers(app, home, new String[] {"Mini", "Sedan", "Van", "Lux"}, new int[] {1, 1, 1, 1});
        assertFalse(home.session.isInvoiceRaised());
    }

    @Test
    public void anotherBookingIdChangesNothing() throws Exception {
        HomePageFragment home = start(WITH_BOOKING);
        AppHarness.waitFor("the booking from the app status", () -> "7001".equals(home.session.getBookingId()));
        app.publishUntil("{\"a\":\"7\",\"bid\":\"7001\",\"lt\":\"40.4190\",\"lg\":\"-3.6990\"}", "the a:7", home.session::isDriverOnArrived);
        // Listening on pax_42 lets the test see its own a:5 for booking 9999 pass through the
        // channel before the a:8 goes out.
        BlockingQueue<JSONObject> passengerChannel = app.listen("pax_42");
        app.relayClient().publish("pax_42", new JSONObject("{\"a\":\"5\",\"bid\":\"9999\"}"), new Callback() { });
        // poll gives null after 5 seconds if the cancel never comes through, failing here.
        assertNotNull(passengerChannel.poll(5, TimeUnit.SECONDS));
        // the app takes the messages in order: the booking's next state, published after the cancel of another, finds it
        app.publishUntil("{\"a\":\"8\",\"bid\":\"7001\"}", "the a:8", home.session::isTripBegin);
        // The cancel of booking 9999 left booking 7001 in the session.
        assertEquals("7001", home.session.getBookingId());
    }

    @Test
    public void driverCancelledShowsTheDialogWhoseOkAsksTheStatusAgain() throws Exception {
        HomePageFragment home = start(WITH_BOOKING);
        AppHarness.waitFor("the booking from the app status", () -> "7001".equals(home.session.getBookingId()));
        app.publishUntil("{\"a\":\"5\",\"bid\":\"7001\"}", "the a:5", () -> home.session.getBookingId() == null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.driver_cancelled_booking), shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, home.driver_parent.getVisibility());
        // the OK asks the app status again, which no longer lists the cancelled booking
        AtomicBoolean answered = new AtomicBoolean();
        // Registered before the click so the status answer cannot finish unseen; it fires when any
        // request of this queue finishes, not only the status one.
        home.volleyQueue.addRequestFinishedListener(request -> answered.set(true));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor("the app status answered", answered::get);
        assertNull(home.session.getBookingId());
        assertEquals(View.GONE, home.driver_parent.getVisibility());
    }

    @Test
    public void aDriverPositionGoesToTheMarkerOfTheBookingState() throws Exception {
        HomePageFragment home = start(WITH_BOOKING);
        // With the driver already on the way from the app status, positions of drv_b must go to
        // marker_map_on_the_way.
        AppHarness.waitFor("the booking from the app status", home.session::isDriverOnWay);
        app.publishUntil("{\"a\":\"4\",\"chn\":\"drv_b\",\"lt\":\"40.4180\",\"lg\":\"-3.6980\"}", "an a:4 on the way",
                () -> home.marker_map_on_the_way.containsKey("drv_b"));
        // The second a:4 updates the stored driver latitude; its marker is read after 500 ms more
        // of looper time.
        app.publishUntil("{\"a\":\"4\",\"chn\":\"drv_b\",\"lt\":\"40.4185\",\"lg\":\"-3.6985\"}", "the next a:4 on the way",
                () -> "40.4185".equals(home.session.getLat_DOW()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(new LatLng(40.4185, -3.6985), home.marker_map_on_the_way.get("drv_b").getPosition());

        // back from the profile, the driver's next position shows on the new view's map
        assertTrue(shadowOf(app.activity).clickMenuItem(R.id.edit_profile));
        AppHarness.waitFor("the profile", () -> app.fragment() instanceof ProfileFragment);
        app.activity.onBackPressed();
        AppHarness.waitFor("the home screen", home::isResumed);
        app.publishUntil("{\"a\":\"4\",\"chn\":\"drv_b\",\"lt\":\"40.4187\",\"lg\":\"-3.6987\"}", "an a:4 on the new map",
                () -> "40.4187".equals(home.session.getLat_DOW()));
        // markersOnMap() reads HomePageFragment.googleMap as it is now, so the on-the-way marker
        // must be on the map of the recreated view.
        assertTrue(AppHarness.markersOnMap().contains(home.marker_map_on_the_way.get("drv_b")));

        // After the a:7, positions of the same driver channel must land in marker_map_arrived
        // instead, while the session's driver latitude still follows them.
        app.publishUntil("{\"a\":\"7\",\"bid\":\"7001\",\"lt\":\"40.4190\",\"lg\":\"-3.6990\"}", "the a:7", home.session::isDriverOnArrived);
        app.publishUntil("{\"a\":\"4\",\"chn\":\"drv_b\",\"lt\":\"40.4195\",\"lg\":\"-3.6990\"}", "an a:4 arrived",
                () -> home.marker_map_arrived.containsKey("drv_b"));
        assertEquals(new LatLng(40.4195, -3.699), home.marker_map_arrived.get("drv_b").getPosition());
        assertEquals("40.4195", home.session.getLat_DOW());
    }
}
