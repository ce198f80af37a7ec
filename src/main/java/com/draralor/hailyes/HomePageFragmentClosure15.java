/*
 * Click handler that selects the first car type (index 0) in the three-car bar. From another type
 * it shows buttons 2 and 3, hides button 1, slides three_image to a fixed x of 30 and clears every
 * marker. It then shows Type1Distance, marks type1 as the plotted type and redraws type1 drivers.
 * Last, it sets Car_Type_Id and car_name from response entry 0 and calls startPublishingWithTimer.
 */
package com.draralor.hailyes;

import android.animation.ObjectAnimator;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure15 implements View.OnClickListener {

	final HomePageFragment fragment;

	HomePageFragmentClosure15(HomePageFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		// Tapping the already selected type does nothing.
		if (fragment.car_type_index != 0) {
			fragment.three_image
					.setBackgroundResource(R.drawable.home_carinfo_caricon_blue_1);
			fragment.three_cars_button1
					.setVisibility(View.INVISIBLE);
			fragment.three_cars_button2
					.setVisibility(View.VISIBLE);
			fragment.three_cars_button3
					.setVisibility(View.VISIBLE);

			// The slide starts at current_widht, the last stored position, and ends at 30; from
			// 250, for example, it moves to 30.
			ObjectAnimator
					.ofFloat(
							fragment.three_image,
							"translationX",
							new float[] {
									fragment.current_widht,
									30.0F })
					.start();

			// Storing 30 lets a later slide that starts from current_widht begin where this one
			// ends.
			fragment.current_widht = 30;

			Utility.printLog("three_cars_button1 width="
					+ fragment.width + "  current_widht="
					+ fragment.current_widht);

			fragment.car_type_index = 0;

			fragment.marker_map_on_the_way.clear();
			Utility.printLog("marker_map_on_the_way 8");
			fragment.marker_map_arrived.clear();
			HomePageFragment.googleMap.clear();

			if ((fragment.Type1Distance == null)
					|| (fragment.Type1Distance.isEmpty())) {
				fragment.pickup_Distance.setVisibility(View.INVISIBLE);
			} else {
				fragment.pickup_Distance.setVisibility(View.VISIBLE);
				fragment.pickup_Distance
						.setText(fragment.Type1Distance);
				Utility.printLog("pickup_Distance 5");
			}

			// After this handler exactly one of the three plotted flags is true: type1's.
			fragment.isType1MarkersPloted = true;
			fragment.isType2MarkersPloted = false;
			fragment.isType3MarkersPloted = false;

			// With no type1 markers or channels, distance becomes "--", which the popup handlers
			// pass on as DISTANCE.
			if ((fragment.type1_markers == null)
					|| (fragment.type1_channels_list == null)
					|| (fragment.type1_markers.size() <= 0)
					|| (fragment.type1_channels_list.size() <= 0)) {
				fragment.distance = "--";
				fragment.pickup_Distance.setVisibility(View.INVISIBLE);
				fragment.Txt_Pickup.setText(fragment.getResources().getString(R.string.no_drivers_found));
				Utility.printLog("INSIDE DRIVERS NOT FOUND 7");
			} else {
				fragment.pickup_Distance.setVisibility(View.VISIBLE);
				fragment.Txt_Pickup
						.setText(fragment.getResources().getString(R.string.set_pickup_location));

				// Each type1 channel with a location gets a blue marker stored in marker_map;
				// others are removed, and i-- re-checks the same index. For [a,b,c] with b
				// missing, b is removed and c is read at index 1.
				for (int i = 0;; i++) {
					if (i >= fragment.type1_channels_list.size()) {
						break;
					}

					if (fragment.type1_markers
							.containsKey(fragment.type1_channels_list.get(i))) {
						Location location = fragment.type1_markers
								.get(fragment.type1_channels_list.get(i));
						LatLng latLng = new LatLng(
								location.getLatitude(),
								location.getLongitude());
						fragment.drivermarker = HomePageFragment.googleMap
								.addMarker(new MarkerOptions().position(
										latLng)
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.home_caricon_blue)));

						fragment.marker_map
								.put(fragment.type1_channels_list.get(i),
										fragment.drivermarker);

					} else {
						fragment.type1_channels_list.remove(i);
						i--;
					}
				}
			}
			// size() > 0 guarantees entry 0 exists for this lookup.
			if (fragment.response.getCarsdetails() != null
					&& fragment.response.getCarsdetails().size() > 0) {
				fragment.Car_Type_Id = fragment.response
						.getCarsdetails().get(fragment.car_type_index)
						.getType_id();
				fragment.car_name = fragment.response
						.getCarsdetails().get(fragment.car_type_index)
						.getType_name();
			}
			Utility.printLog("Car_Type_Id in onresume="
					+ fragment.Car_Type_Id);
			fragment.startPublishingWithTimer();
		}
	}
}
