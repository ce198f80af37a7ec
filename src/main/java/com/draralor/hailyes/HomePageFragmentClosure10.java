/*
 * Click handler that opens HomePagePopUp through the fragment's static activity with request code
 * 2. It passes the selected car type index as "chooser" and the current distance text, which may
 * be "--", as "DISTANCE".
 */
package com.draralor.hailyes;

import android.content.Intent;
import android.view.View;

import com.draralor.utilities.Utility;

class HomePageFragmentClosure10 implements View.OnClickListener {

	final HomePageFragment fragment;

	HomePageFragmentClosure10(HomePageFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		Utility.printLog("AddScrollView car id index=0");
		Intent intent = new Intent(HomePageFragment.mActivity,
				HomePagePopUp.class);
		intent.putExtra("chooser", fragment.car_type_index);
		intent.putExtra("DISTANCE", fragment.distance);
		HomePageFragment.mActivity
				.startActivityForResult(intent, 2);
	}
}
