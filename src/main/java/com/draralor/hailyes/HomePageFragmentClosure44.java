package com.draralor.hailyes;

import java.util.TimerTask;

class HomePageFragmentClosure44 extends TimerTask {

    final HomePageFragment fragment;

    HomePageFragmentClosure44(HomePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new HomePageFragmentClosure44Runnable(this));
        }
    }
}
