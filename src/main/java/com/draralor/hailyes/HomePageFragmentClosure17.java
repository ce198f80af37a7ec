/*
 * Click handler that moves the three-way car-type selector to its right slot, index 2, and redraws
 * the map with that type's drivers. Nothing happens if index 2 is already selected. Otherwise it
 * switches the image to the red icon, slides it and resets the shared selection fields. It then
 * clears the map and shows the type 3 distance text and red markers for drivers whose channel has
 * a stored location. It ends by reading the type's id and name and calling
 * startPublishingWithTimer.
 */
package com.draralor.hailyes;

import android.animation.ObjectAnimator;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure17
  implements android.view.View.OnClickListener
{
  final HomePageFragment fragment;

  HomePageFragmentClosure17(HomePageFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    // Skips all work when the third type is already the selection.
    if (fragment.car_type_index != 2)
    {
      fragment.three_image.setBackgroundResource(R.drawable.home_carinfo_caricon_red_1);
      fragment.three_cars_button1.setVisibility(View.VISIBLE);
      fragment.three_cars_button2.setVisibility(View.VISIBLE);
      fragment.three_cars_button3.setVisibility(View.INVISIBLE);
      // Target offset is the width minus 200; with width 1080 the image slides from its stored
      // offset to 880.
      ObjectAnimator.ofFloat(fragment.three_image, "translationX", new float[] { fragment.current_widht, -200 + fragment.width }).start();
      // Remembered so the next slide, from whichever handler runs, starts from this position.
      fragment.current_widht = (-200 + fragment.width);
      Utility.printLog("three_cars_button3 width=" + fragment.width + "  current_widht=" + fragment.current_widht);
      fragment.car_type_index = 2;
      fragment.isType1MarkersPloted = false;
      fragment.isType2MarkersPloted = false;
      // Only the type 3 plotted flag stays true.
      fragment.isType3MarkersPloted = true;
      fragment.marker_map_on_the_way.clear();
      Utility.printLog("marker_map_on_the_way 8");
      fragment.marker_map_arrived.clear();
      // Wipes every marker so only type 3 drivers are drawn below.
      HomePageFragment.googleMap.clear();
      if ((fragment.Type3Distance != null) && (!fragment.Type3Distance.isEmpty()))
      {
        fragment.pickup_Distance.setVisibility(View.VISIBLE);
        fragment.pickup_Distance.setText(fragment.Type3Distance);
        Utility.printLog("pickup_Distance 7");
      }
      else
      {
        fragment.pickup_Distance.setVisibility(View.INVISIBLE);
      }
      // Markers are drawn only when both the location map and the channel list are present and
      // non-empty; otherwise the no-drivers text is shown.
      if ((fragment.type3_markers != null) && (fragment.type3_channels_list != null) && (fragment.type3_markers.size() > 0) && (fragment.type3_channels_list.size() > 0))
      {
        fragment.pickup_Distance.setVisibility(View.VISIBLE);
        fragment.Txt_Pickup.setText(fragment.getResources().getString(R.string.set_pickup_location));
        for (int i = 0; i < fragment.type3_channels_list.size(); i++)
        {
          if (fragment.type3_markers.containsKey(fragment.type3_channels_list.get(i)))
          {
            Location location = fragment.type3_markers.get(fragment.type3_channels_list.get(i));
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            fragment.drivermarker = HomePageFragment.googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_caricon_red)));
            fragment.marker_map.put(fragment.type3_channels_list.get(i), fragment.drivermarker);
          }
          else
          {
            // drop channels without a known location
            fragment.type3_channels_list.remove(i);
            // Undo the increment so the channel that moved into slot i after removal is still
            // checked; with p, q, r and q unknown, r is read next at index 1.
            i--;
          }
        }
      }
      else
      {
        fragment.distance = "--";
        fragment.pickup_Distance.setVisibility(View.INVISIBLE);
        fragment.Txt_Pickup.setText(fragment.getResources().getString(R.string.no_drivers_found));
        Utility.printLog("INSIDE DRIVERS NOT FOUND 9");
      }
      if ((fragment.response.getCarsdetails() != null) && (fragment.response.getCarsdetails().size() > 0))
      {
        // Uses index 2 of the car details list, matching the selected type.
        fragment.Car_Type_Id = fragment.response.getCarsdetails().get(fragment.car_type_index).getType_id();
        fragment.car_name = fragment.response.getCarsdetails().get(fragment.car_type_index).getType_name();
      }
      Utility.printLog("Car_Type_Id in onresume=" + fragment.Car_Type_Id);
      fragment.startPublishingWithTimer();
    }
  }
}
