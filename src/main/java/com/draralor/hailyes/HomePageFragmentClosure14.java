package com.draralor.hailyes;

import android.content.Intent;
import android.view.View;

import com.draralor.utilities.Utility;

class HomePageFragmentClosure14 implements View.OnClickListener {

	final HomePageFragment fragment;

	HomePageFragmentClosure14(HomePageFragment paramHomeFragment) {
		fragment = paramHomeFragment;
	}

	public void onClick(View paramView) {
		Utility.printLog("AddScrollView car id index=0");
		Intent localIntent = new Intent(HomePageFragment.mActivity,
				HomePagePopUp.class);
		localIntent.putExtra("chooser", fragment.car_type_index);
		localIntent.putExtra("DISTANCE", fragment.distance);
		HomePageFragment.mActivity
				.startActivityForResult(localIntent, 2);
	}
}
