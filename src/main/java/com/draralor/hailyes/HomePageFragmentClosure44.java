/*
 * Timer task that, from the timer's background thread, posts HomePageFragmentClosure44Runnable to
 * the UI thread. It skips the tick when the fragment has no activity.
 */
package com.draralor.hailyes;

import android.app.Activity;

import java.util.TimerTask;

class HomePageFragmentClosure44 extends TimerTask {

    final HomePageFragment fragment;

    HomePageFragmentClosure44(HomePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new HomePageFragmentClosure44Runnable(this));
        }
    }
}
