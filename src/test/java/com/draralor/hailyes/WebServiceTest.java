/*
 * Runs the home and profile screens against a local HailYesServer started with the WITH_BOOKING or
 * NO_BOOKING preset. It checks what each web-service reply does to the session, the views, toasts
 * and dialogs. Replies arrive asynchronously, so tests poll with AppHarness.waitFor or
 * waitForToast instead of asserting at once. Failures are produced by stopping app.server before a
 * request. openPromoDialog and openProfile share the steps of entering a code and switching to the
 * profile.
 */
package com.draralor.hailyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.draralor.utilities.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.ArrayList;

import server.HailYesServer;

/** The jobs that ask the web service: app status, appointment details, cancel, promo code, profile. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest extends AppCase {

    /**
     * Polls until the latest toast's text equals the given text; only the latest toast is looked
     * at, so a matching toast already replaced by another does not count.
     */
    private static void waitForToast(String text) throws InterruptedException {
        AppHarness.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void appStatusRestoresTheBookingAndItsDetailsShowTheDriver() throws Exception {
        HomePageFragment home = start(WITH_BOOKING);
        // Waits for the driver's name, then checks the session fields and views filled from the
        // WITH_BOOKING preset.
        AppHarness.waitFor("the driver's name", () -> "Luis Martin".equals(home.driver_name.getText().toString()));
        assertEquals("7001", home.session.getBookingId());
        assertEquals("2026-12-10 15:00:00", home.session.getAptDate());
        assertEquals("luis.martin@example.com", home.session.getDriverEmail());
        assertTrue(home.session.isDriverOnWay());
        assertEquals(View.VISIBLE, home.driver_parent.getVisibility());
        assertEquals(View.GONE, home.all_types_layout.getVisibility());
        assertEquals("Toyota Prius", home.driver_car_type.getText().toString());
        assertEquals("1234 HYS", home.driver_car_plate_no.getText().toString());
        // The picture loads separately, so it gets its own wait.
        AppHarness.waitFor("the driver's picture", () -> home.Driver_Profile_Pic.getDrawable() != null);
    }

    @Test
    public void appStatusWithoutBookingClearsAStaleOne() throws Exception {
        HomePageFragment home = start(WITH_BOOKING);
        AppHarness.waitFor("the booking", () -> home.driver_parent.getVisibility() == View.VISIBLE);
        // the booking ends while the app is away: the server, started again, has none
        app.controller.pause();
        app.server.stop();
        app.server = HailYesServer.start(VariableConstants.SERVER_PORT, NO_BOOKING);
        app.controller.resume();
        AppHarness.waitFor("the stale booking cleared", () -> home.session.getBookingId() == null);
        assertEquals(View.GONE, home.driver_parent.getVisibility());
        assertEquals(View.VISIBLE, home.all_types_layout.getVisibility());
    }

    @Test
    public void appointmentDetailsServerErrorShowsTheErrorToast() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        // With the server stopped the request fails, which must end in the generic error toast.
        app.server.stop();
        home.getAppointmentDetails_Volley("2026-12-10 15:00:00");
        waitForToast(home.getString(R.string.error));
    }

    @Test
    public void cancelEndsTheBookingAndAskingAgainReportsTheError() throws Exception {
        HomePageFragment home = start(WITH_BOOKING);
        AppHarness.waitFor("the booking", () -> "7001".equals(home.session.getBookingId()));
        home.cancel_trip.performClick();
        // Idling lets the click show its progress dialog before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.cancelling), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        AppHarness.waitFor("the booking cancelled", () -> home.session.getBookingId() == null);
        assertEquals(View.GONE, home.driver_parent.getVisibility());
        waitForToast("Your booking has been cancelled");

        // a stale session still holding the booking asks again
        home.session.storeBookingId("7001");
        home.session.storeAptDate("2026-12-10 15:00:00");
        home.session.storeDriverEmail("luis.martin@example.com");
        home.cancel_trip.performClick();
        waitForToast("No booking to cancel");
        assertEquals("7001", home.session.getBookingId());
    }

    /**
     * Clicks the promo row, types the code and applies it, returning the dialog so callers can
     * check whether it stayed open.
     */
    private Dialog openPromoDialog(HomePageFragment home, String code) {
        home.promo_code.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_promoCode)).setText(code);
        dialog.findViewById(R.id.apply_promo).performClick();
        return dialog;
    }

    @Test
    public void emptyPromoCodeAlertsAndSendsNothing() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        // Two spaces count as empty: an alert shows, the dialog stays open and dialogL stays null.
        Dialog dialog = openPromoDialog(home, "  ");
        assertEquals(home.getString(R.string.pls_enter_promo_code),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertNull(home.dialogL);
    }

    @Test
    public void knownPromoCodeIsAcceptedAndUnknownRefused() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        openPromoDialog(home, "WELCOME10");
        // A known code sets isCouponValid and mPromoCode; the unknown code after it resets them to
        // false and null.
        AppHarness.waitFor("the code accepted", () -> home.isCouponValid);
        assertEquals("WELCOME10", home.mPromoCode);
        waitForToast("Promo code WELCOME10 applied: 10% off");

        openPromoDialog(home, "NOPE");
        waitForToast("Invalid promo code");
        assertFalse(home.isCouponValid);
        assertNull(home.mPromoCode);
    }

    @Test
    public void promoCodeWithTheServerDownIsCleared() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        // Preset so that clearing it after the server error can be seen.
        home.mPromoCode = "RIDE5";
        app.server.stop();
        openPromoDialog(home, "RIDE5");
        waitForToast(home.getString(R.string.server_error));
        assertNull(home.mPromoCode);
    }

    /**
     * Clicks the menu item through the shadow, asserts it was handled, then waits until the
     * current fragment is a ProfileFragment.
     */
    private ProfileFragment openProfile() throws Exception {
        assertTrue(shadowOf(app.activity).clickMenuItem(R.id.edit_profile));
        AppHarness.waitFor("the profile", () -> app.fragment() instanceof ProfileFragment);
        return (ProfileFragment) app.fragment();
    }

    @Test
    public void profileShowsThePassengerAndTheRedeemedCoupons() throws Exception {
        HomePageFragment home = start(NO_BOOKING);
        String[] types = {"Mini", "Sedan", "Van", "Lux"};
        RealtimeTest.showDrivers(app, home, types, new int[] {1, 1, 1, 1});
        ProfileFragment profile = openProfile();
        // The coupons text is what the test waits on before checking name, email and mobile.
        AppHarness.waitFor("the redeemed coupons", () -> "WELCOME10: 10%".equals(profile.promo_code.getText().toString()));
        assertEquals("Ana", profile.profile_first_name.getText().toString());
        assertEquals("ana.garcia@example.com", profile.profile_email.getText().toString());
        assertEquals("+34600111222", profile.profile_mobile_no.getText().toString());

        // back on the home screen, its new view shows the car types and drivers again
        app.activity.onBackPressed();
        AppHarness.waitFor("the home screen", home::isResumed);
        app.publishUntil(RealtimeTest.drivers(types, new int[] {1, 1, 1, 1}), "the drivers around",
                () -> home.four_cars_layout.getVisibility() == View.VISIBLE);
        assertEquals(new ArrayList<>(home.marker_map.values()), AppHarness.markersOnMap());
    }

    @Test
    public void profileErrorAnswerShowsAnAlertThatOkCloses() throws Exception {
        start(NO_BOOKING);
        // An expired token makes the server answer with an error, shown in an alert that OK
        // closes.
        new SessionManager(app.activity).storeSessionToken("expired");
        openProfile();
        AppHarness.waitFor("the error alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Session expired, please sign in again".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }

    @Test
    public void profilePictureComesFromGalleryOrCamera() throws Exception {
        start(NO_BOOKING);
        ProfileFragment profile = openProfile();
        // Waits for the profile to load so the picture clicks do not race it.
        AppHarness.waitFor("the profile loaded", () -> profile.promo_code.getText().length() > 0);
        ShadowActivity activity = shadowOf(app.activity);

        // The positive choice starts ACTION_PICK; a content URI backed by a PNG file stands in for
        // the picked image.
        profile.profile_pic.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.activity.getContentResolver()).registerInputStream(picked, new FileInputStream("stubs/server/driver.png"));
        activity.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(profile.profile_pic.getDrawable());

        // Cleared so that only the camera result can set the drawable again.
        profile.profile_pic.setImageDrawable(null);
        profile.profile_pic.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = activity.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a 4 by 4 bitmap in the "data" extra.
        activity.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertNotNull(profile.profile_pic.getDrawable());
    }
}
