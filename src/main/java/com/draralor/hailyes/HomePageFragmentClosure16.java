/*
 * Click handler that moves the three-way car-type selector to its middle slot, index 1, and
 * redraws the map with that type's drivers. A click while index 1 is already chosen does nothing.
 * Otherwise it restyles and slides the selector image and rewrites the fragment's shared selection
 * fields and plotted flags. It then wipes the map and shows the type 2 distance and one marker per
 * known driver location. Last, it reads the chosen type's id and name and calls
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

class HomePageFragmentClosure16
  implements android.view.View.OnClickListener
{
  final HomePageFragment fragment;

  HomePageFragmentClosure16(HomePageFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    // Guard so a repeated tap on the selected type neither replays the animation nor clears the
    // map.
    if (fragment.car_type_index != 1)
    {
      fragment.three_image.setBackgroundResource(R.drawable.home_carinfo_caricon_green_1);
      fragment.three_cars_button1.setVisibility(View.VISIBLE);
      fragment.three_cars_button2.setVisibility(View.INVISIBLE);
      fragment.three_cars_button3.setVisibility(View.VISIBLE);
      // Slides from the last stored offset to half the width minus 100; with width 1080 the image
      // ends at translationX 440.
      ObjectAnimator.ofFloat(fragment.three_image, "translationX", new float[] { fragment.current_widht, -100 + fragment.width / 2 }).start();
      Utility.printLog("three_cars_button2 previous width=" + fragment.current_widht);
      // Stores the end offset so the next animation, from any handler sharing current_widht,
      // starts where this one stopped.
      fragment.current_widht = (-100 + fragment.width / 2);
      Utility.printLog("three_cars_button2 width=" + fragment.width + "  current_widht=" + fragment.current_widht);
      fragment.car_type_index = 1;
      fragment.isType1MarkersPloted = false;
      fragment.isType2MarkersPloted = true;
      fragment.isType3MarkersPloted = false;
      fragment.marker_map_on_the_way.clear();
      Utility.printLog("marker_map_on_the_way 8");
      fragment.marker_map_arrived.clear();
      // Removes every marker from the shared map, so the loop below draws type 2 markers onto an
      // empty map.
      HomePageFragment.googleMap.clear();
      if ((fragment.Type2Distance != null) && (!fragment.Type2Distance.isEmpty()))
      {
        fragment.pickup_Distance.setVisibility(View.VISIBLE);
        fragment.pickup_Distance.setText(fragment.Type2Distance);
        Utility.printLog("pickup_Distance 6");
      }
      else
      {
        fragment.pickup_Distance.setVisibility(View.INVISIBLE);
      }
      if ((fragment.type2_markers != null) && (fragment.type2_channels_list != null) && (fragment.type2_markers.size() > 0) && (fragment.type2_channels_list.size() > 0))
      {
        // When drivers exist this overrides the hidden state chosen just above, even if
        // Type2Distance was empty.
        fragment.pickup_Distance.setVisibility(View.VISIBLE);
        fragment.Txt_Pickup.setText(fragment.getResources().getString(R.string.set_pickup_location));
        for (int i = 0; i < fragment.type2_channels_list.size(); i++)
        {
          if (fragment.type2_markers.containsKey(fragment.type2_channels_list.get(i)))
          {
            Location location = fragment.type2_markers.get(fragment.type2_channels_list.get(i));
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            fragment.drivermarker = HomePageFragment.googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_caricon)));
            fragment.marker_map.put(fragment.type2_channels_list.get(i), fragment.drivermarker);
          }
          else
          {
            // drop channels without a known location
            fragment.type2_channels_list.remove(i);
            // Step back after removing, because the next channel has shifted into slot i; with
            // channels a, b, c and b unknown, b goes at i=1, i drops to 0, the loop raises it to 1
            // and c is checked next.
            i--;
          }
        }
      }
      else
      {
        fragment.distance = "--";
        fragment.pickup_Distance.setVisibility(View.INVISIBLE);
        fragment.Txt_Pickup.setText(fragment.getResources().getString(R.string.no_drivers_found));
        Utility.printLog("INSIDE DRIVERS NOT FOUND 8");
      }
      if ((fragment.response.getCarsdetails() != null) && (fragment.response.getCarsdetails().size() > 0))
      {
        // Reads the car details entry at the selected index, 1, so the id and name match the
        // highlighted type.
        fragment.Car_Type_Id = fragment.response.getCarsdetails().get(fragment.car_type_index).getType_id();
        fragment.car_name = fragment.response.getCarsdetails().get(fragment.car_type_index).getType_name();
      }
      Utility.printLog("Car_Type_Id in onresume=" + fragment.Car_Type_Id);
      fragment.startPublishingWithTimer();
    }
  }
}
