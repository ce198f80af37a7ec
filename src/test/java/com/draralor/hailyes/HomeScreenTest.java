/*
 * Launches the home screen on data without a booking and checks its location, its
 * passenger-channel subscription and that a leftover booking id gets cleared.
 */
package com.draralor.hailyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draralor.utilities.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppCase {

    @Test
    public void launcherShowsTheHomeScreen() throws Exception {
        // Not start(): the leftover booking id must be stored after sign-in but before launch.
        app = new AppHarness(NO_BOOKING);
        // a booking left in the session by an earlier run
        new SessionManager(RuntimeEnvironment.getApplication()).storeBookingId("6000");
        HomePageFragment home = app.launch(40.4200, -3.6990);
        // Delta 0: currentLatitude must equal the simulated fix exactly.
        assertEquals("the location listened to", 40.42, home.currentLatitude, 0);
        assertTrue(Arrays.asList(home.pubnub.getSubscribedChannelsArray()).contains("pax_42"));
        AppHarness.waitFor("the app status asked", () -> home.session.getBookingId() == null);
    }
}
