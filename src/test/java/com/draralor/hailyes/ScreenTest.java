/*
 * Drives the home-screen fragment under Robolectric against the server preset NO_BOOKING. Each
 * test starts the fragment and feeds it driver lists through RealtimeTest.showDrivers or
 * app.publishUntil. It then clicks buttons, touches the car bars or dispatches keys, and asserts
 * the fragment's public fields, map markers, dialogs and started intents. The helpers touch,
 * assertChosen and onMap are shared by the car-type tests. startWithLocationOff builds its own
 * harness because the providers must be off before launch.
 */
package com.draralor.hailyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;

/** The home screen's own jobs: choosing a car type, its details, booking for later, cash, the pickup state, location off. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest extends AppCase {

    /**
     * Sends only an ACTION_DOWN straight to the listener registered on the bar, skipping normal
     * view dispatch, so the choice can depend on x alone; y is fixed at 10 and the down time
     * equals the event time.
     */
    private static void touch(View bar, float x) {
        long now = SystemClock.uptimeMillis();
        shadowOf(bar).getOnTouchListener().onTouch(bar, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
    }

    /**
     * The fragment keeps the choice in three fields that must agree: the id is the zero-based
     * index plus one as a string, so index 1 pairs with "2" and the given name.
     */
    private static void assertChosen(HomePageFragment home, int index, String name) {
        assertEquals(index, home.car_type_index);
        assertEquals(String.valueOf(index + 1), home.Car_Type_Id);
        assertEquals(name, home.car_name);
    }

    @Test
    public void tappingATypeChoosesItAndTheNextPublishCarriesIt() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        // Sedan gets two drivers and Van none; the marker check below and the Van branch at the
        // end rely on these counts.
        RealtimeTest.showDrivers(app, home, new String[] {"Mini", "Sedan", "Van"}, new int[] {1, 2, 0});
        // Listening starts before the click, so every message published in answer to it lands in
        // the queue.
        BlockingQueue<JSONObject> published = app.listen(app.server.passenger().get("serverChannel"));

        home.three_cars_button2.performClick();
        assertChosen(home, 1, "Sedan");
        // drv_1_1 is the Sedan's second driver, which exists only because type 1 was given two
        // drivers.
        assertTrue(home.marker_map.containsKey("drv_1_1"));
        assertEquals("0.5 km", home.pickup_Distance.getText().toString());
        JSONObject message;
        // Skips other published messages until one with tp equal to 2 appears; a null from
        // AppHarness.next after its wait ends the loop and fails the assertion below.
        do {
            message = AppHarness.next(published, 1, 10000);
        } while (message != null && message.getInt("tp") != 2);
        assertNotNull("no a:1 with the Sedan", message);

        // the same type again changes nothing: publishing does not start over
        home.three_cars_button2.performClick();
        // Clicking the type that is already chosen must publish nothing within two seconds.
        assertNull(AppHarness.next(published, 1, 2000));

        home.three_cars_button3.performClick();
        assertChosen(home, 2, "Van");
        // Van was given zero drivers, so the pickup text reads no drivers found and the distance
        // falls back to "--".
        assertEquals(home.getString(R.string.no_drivers_found), home.Txt_Pickup.getText().toString());
        assertEquals("--", home.distance);
    }

    @Test
    public void touchingTheBarsChoosesByPosition() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        RealtimeTest.showDrivers(app, home, new String[] {"Mini", "Sedan"}, new int[] {1, 1});
        // With two types, 0.75 of the width lies in the right half and 0.25 in the left; with
        // three, 0.1, 0.5 and 0.9 fall in the first, middle and last thirds.
        touch(home.two_cars_layout, home.width * 0.75f);
        assertChosen(home, 1, "Sedan");
        touch(home.two_cars_layout, home.width * 0.25f);
        assertChosen(home, 0, "Mini");

        // Publishing three types swaps the screen to the three-car bar; four types are tested
        // through their buttons instead of touches.
        RealtimeTest.showDrivers(app, home, new String[] {"Mini", "Sedan", "Van"}, new int[] {1, 1, 1});
        touch(home.three_cars_layout, home.width * 0.5f);
        assertChosen(home, 1, "Sedan");
        touch(home.three_cars_layout, home.width * 0.9f);
        assertChosen(home, 2, "Van");
        touch(home.three_cars_layout, home.width * 0.1f);
        assertChosen(home, 0, "Mini");

        RealtimeTest.showDrivers(app, home, new String[] {"Mini", "Sedan", "Van", "Lux"}, new int[] {1, 1, 1, 1});
        Button[] buttons = {home.four_cars_button1, home.four_cars_button2, home.four_cars_button3, home.four_cars_button4};
        String[] names = {"Mini", "Sedan", "Van", "Lux"};
        // Walks from last to first so each click really changes the choice; drv_i_0 is each type's
        // first driver.
        for (int i = 3; i >= 0; i--) {
            buttons[i].performClick();
            assertChosen(home, i, names[i]);
            assertTrue(home.marker_map.containsKey("drv_" + i + "_0"));
        }
    }

    /**
     * True when the marker kept for the type's third driver, drv_type_2, is among the markers now
     * on the map.
     */
    private static boolean onMap(HomePageFragment home, int type) throws ReflectiveOperationException {
        return AppHarness.markersOnMap().contains(home.marker_map.get("drv_" + type + "_2"));
    }

    @Test
    public void choosingATypePlotsAllItsDriversWhenOneIsListedTwice() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        String[] names = {"Mini", "Sedan", "Van", "Lux"};
        // All three lists go to the same fragment, so the four-type checks after the loop run
        // against the last one published.
        for (int count = 2; count <= 4; count++) {
            // Copied because the wait lambda below needs an effectively final value.
            int types = count;
            // each type lists its first driver twice: drv_i_0, drv_i_0, drv_i_2
            String message = RealtimeTest.drivers(Arrays.copyOf(names, count), Arrays.copyOf(new int[] {3, 3, 3, 3}, count));
            // Rewrites every drv_N_1 to drv_N_0, e.g. drv_2_1 becomes drv_2_0; the wait needs all
            // types in the response and the last type's third channel subscribed.
            app.publishUntil(message.replaceAll("drv_(\\d)_1", "drv_$1_0"), "the drivers around",
                    () -> home.response != null && home.response.getCarsdetails().size() == types
                            && home.old_subscribed_driver_channels.contains("drv_" + (types - 1) + "_2"));
            // Two types check both buttons and both bar halves; three types go to Sedan first so
            // the return to Mini is a real switch.
            if (count == 2) {
                home.two_cars_button2.performClick();
                assertTrue(onMap(home, 1));
                home.two_cars_button1.performClick();
                assertTrue(onMap(home, 0));
                touch(home.two_cars_layout, home.width * 0.75f);
                assertTrue(onMap(home, 1));
                touch(home.two_cars_layout, home.width * 0.25f);
                assertTrue(onMap(home, 0));
            } else if (count == 3) {
                home.three_cars_button2.performClick();
                home.three_cars_button1.performClick();
                assertTrue(onMap(home, 0));
            }
        }
        Button[] buttons = {home.four_cars_button1, home.four_cars_button2, home.four_cars_button3, home.four_cars_button4};
        for (int i = 3; i >= 0; i--) {
            buttons[i].performClick();
            assertTrue("type " + i, onMap(home, i));
        }
    }

    @Test
    public void theChosenCarsImageOpensItsDetails() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        String[] types = {"Mini", "Sedan"};
        // Mini has no driver and Sedan one, so only the Sedan can yield a distance.
        RealtimeTest.showDrivers(app, home, types, new int[] {0, 1});
        home.two_cars_button2.performClick();
        // the dispatcher answers the new car type with the drivers around again
        app.publishUntil(RealtimeTest.drivers(types, new int[] {0, 1}), "the distance of the Sedan", () -> "0.5 km".equals(home.distance));
        home.image.performClick();
        Intent details = shadowOf(app.activity).getNextStartedActivity();
        // The started intent carries the chosen index and the distance that the popup reads.
        assertEquals(1, details.getIntExtra("chooser", -1));
        assertEquals("0.5 km", details.getStringExtra("DISTANCE"));

        // The popup is built from that same intent, so its type and distance labels come from what
        // the fragment sent.
        HomePagePopUp popUp = Robolectric.buildActivity(HomePagePopUp.class, details).setup().get();
        assertEquals("Sedan", ((TextView) popUp.findViewById(R.id.service_type)).getText().toString());
        assertEquals("0.5 km", ((TextView) popUp.findViewById(R.id.distance)).getText().toString());
        assertEquals("Base fare: 4", ((TextView) popUp.findViewById(R.id.base_fair)).getText().toString());
        assertEquals("Minimum fare: 6", ((TextView) popUp.findViewById(R.id.min_fair)).getText().toString());
        popUp.findViewById(R.id.btn_cancel).performClick();
        assertTrue(popUp.isFinishing());
    }

    @Test
    public void bookingForLaterSetsTheDateAndTime() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        home.later_button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2027, Calendar.JANUARY, 5);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(9);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(7);
        dialog.findViewById(R.id.btnSet).performClick();
        // The stored date has an unpadded one-based month and day, padded hour and minute and zero
        // seconds, while the label is day-month-year: January 5, 2027 at 9:07 gives "2027-1-5
        // 09:07:00" and "5-1-2027 09:07".
        assertEquals("2027-1-5 09:07:00", home.laterBookingDate);
        assertEquals(home.getString(R.string.booking_for_later_string) + " : 5-1-2027 09:07", home.booked_now_later.getText().toString());
        assertFalse(dialog.isShowing());

        // Reopening from the label hides the date picker, so only the time changes and the date is
        // today's, built with the same unpadded rule.
        home.booked_now_later.performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.datePicker).getVisibility());
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(18);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(5);
        dialog.findViewById(R.id.btnSet).performClick();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH) + " 18:05:00",
                home.laterBookingDate);
    }

    @Test
    public void payingByCash() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        // The pickup step comes before the payment row is clicked.
        home.pickup.performClick();
        home.Relative_Card_Info.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.payment_cash).performClick();
        assertEquals("CASH", home.Card_Info.getText().toString());
        // Cash leaves the card picture as a bitmap drawable with no bitmap and stores the payment
        // type string "2".
        assertNull(((BitmapDrawable) home.Card_Image.getDrawable()).getBitmap());
        assertEquals("2", home.payment_type);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backKeyLeavesThePickupConfirmationOnly() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Before pickup the key is not consumed, leaving back to the activity.
        assertFalse(home.rootView.dispatchKeyEvent(back));

        // Pickup sets isBackPressed and swaps the two buttons; the drop-off text and camera are
        // changed so that back can be seen to reset them.
        home.pickup.performClick();
        assertTrue(home.isBackPressed);
        assertEquals(View.VISIBLE, home.Request_Pick_up_here.getVisibility());
        assertEquals(View.INVISIBLE, home.pickup.getVisibility());
        home.Dropoff_Location_Address.setText("Gran Via 1");
        HomePageFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.5, -3.5), 17));

        // Back is now consumed and undoes pickup; the camera returns near 40.42, -3.699 within
        // 1e-4, not to the 40.5, -3.5 it was moved to.
        assertTrue(home.rootView.dispatchKeyEvent(back));
        assertFalse(home.isBackPressed);
        assertEquals(View.INVISIBLE, home.Request_Pick_up_here.getVisibility());
        assertEquals(View.VISIBLE, home.pickup.getVisibility());
        assertEquals("", home.Dropoff_Location_Address.getText().toString());
        LatLng centre = AppHarness.mapCentre(home);
        assertEquals(40.42, centre.latitude, 1e-4);
        assertEquals(-3.699, centre.longitude, 1e-4);
    }

    /**
     * Disables both GPS and network providers on a fresh harness before launch, so the fragment
     * finds location off while starting and shows the alert whose message is checked.
     */
    private AlertDialog startWithLocationOff() throws Exception {
        app = new AppHarness(NO_BOOKING);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomePageFragment home = app.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.GPS_should_be_enabled_message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void locationOffOffersTheSettings() throws Exception {
        startWithLocationOff().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the location settings and finishes the activity.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(app.activity).getNextStartedActivity().getAction());
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void locationOffCanQuit() throws Exception {
        startWithLocationOff().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button starts nothing but still finishes the activity.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        assertTrue(app.activity.isFinishing());
    }
}
