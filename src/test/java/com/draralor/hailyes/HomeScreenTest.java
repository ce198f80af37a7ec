package com.draralor.hailyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppCase {

    @Before
    public void setUp() throws Exception {
        app = new AppHarness(NO_BOOKING);
    }

    @Test
    public void launcherShowsTheHomeScreen() {
        HomePageFragment home = app.launch();
        assertNotNull(HomePageFragment.googleMap);
        assertEquals(View.VISIBLE, home.all_types_layout.getVisibility());
        assertEquals(View.VISIBLE, home.Txt_Pickup.getVisibility());
        assertEquals(View.VISIBLE, home.pickup.getVisibility());
        assertEquals(View.GONE, home.driver_parent.getVisibility());
    }

    @Test
    public void progressDialogFragmentShowsItsMessage() {
        app.launch();
        ProgressDialogFragment.newInstance(R.string.please_wait).show(app.activity.getSupportFragmentManager(), "progress");
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.activity.getString(R.string.please_wait), shadowOf(dialog).getMessage().toString());
    }
}
