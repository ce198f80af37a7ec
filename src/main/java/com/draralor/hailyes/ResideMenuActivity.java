/*
 * Hosts fragments in frame_container, starting with HomePageFragment. An options-menu entry swaps
 * in ProfileFragment on the back stack, so Back returns to the home screen. It also sets up the
 * process-wide Universal Image Loader once.
 */
package com.draralor.hailyes;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The launcher: a frame that shows the home screen, and a menu entry that opens the profile. */
public class ResideMenuActivity extends FragmentActivity {

    /**
     * Static, so it holds the frame of the most recently created instance of this activity.
     */
    static View main_frame_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_frame_layout = findViewById(R.id.frame_container);
        // ImageLoader is a singleton that outlives the activity, so it is configured only on the
        // first creation.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // On restore, the fragment manager re-adds the saved fragments itself. Adding here as well
        // would stack a second home fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, new HomePageFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item's id is edit_profile, which onOptionsItemSelected matches.
        menu.add(Menu.NONE, R.id.edit_profile, Menu.NONE, R.string.menu_profile_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit_profile) {
            // Every tap stacks another ProfileFragment entry, and Back pops them one at a time.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new ProfileFragment())
                    .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
