/*
 * Touch handler on the car-type strip that picks the type by where the finger lands. The x
 * position is split into three bands: the left quarter selects index 0, the middle half index 1
 * and the right quarter index 2. A band whose type is already selected does nothing, as does any x
 * below 0 or above the width. A chosen band restyles and slides the selector image and resets the
 * shared selection fields. It then clears the map, redraws that type's driver markers and distance
 * text, and calls startPublishingWithTimer.
 */
package com.draralor.hailyes;

import android.animation.ObjectAnimator;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure18
  implements View.OnTouchListener
{
  /**
   * Fragment whose views, marker maps and selection fields this listener rewrites on each touch.
   */
  final HomePageFragment fragment;

  HomePageFragmentClosure18(HomePageFragment fragment)
  {
    this.fragment = fragment;
  }

  // Selects the car type from the horizontal position of the touch.
  public boolean onTouch(View view, MotionEvent event)
  {
    Utility.printLog("setOnTouchListener x=" + event.getX() + "y=" + event.getY());
    // Left band, 0 to width/4 inclusive; with width 800 a touch at x=150 selects index 0. The
    // three bands do not overlap, so at most one of the three blocks runs per event even though
    // they are separate ifs.
    if ((event.getX() >= 0.0F) && (event.getX() <= fragment.width / 4) && (fragment.car_type_index != 0))
    {
      fragment.three_cars_button1.setVisibility(View.INVISIBLE);
      fragment.three_cars_button2.setVisibility(View.VISIBLE);
      fragment.three_cars_button3.setVisibility(View.VISIBLE);
      fragment.three_image.setBackgroundResource(R.drawable.home_carinfo_caricon_blue_1);
      // The left slot uses a fixed offset of 30, whatever the width.
      ObjectAnimator.ofFloat(fragment.three_image, "translationX", new float[] { fragment.current_widht, 30.0F }).start();
      // Stored so the next slide, here or in the click handlers, starts from 30.
      fragment.current_widht = 30;
      Utility.printLog("three_cars_button1 width=" + fragment.width + "  current_widht=" + fragment.current_widht);
      fragment.car_type_index = 0;
      // Exactly one plotted flag is true, the one for the newly selected type.
      fragment.isType1MarkersPloted = true;
      fragment.isType2MarkersPloted = false;
      fragment.isType3MarkersPloted = false;
      fragment.marker_map_on_the_way.clear();
      Utility.printLog("marker_map_on_the_way 8");
      fragment.marker_map_arrived.clear();
      // Removes all markers from the shared map before the type 1 markers are drawn.
      HomePageFragment.googleMap.clear();
      if ((fragment.Type1Distance != null) && (!fragment.Type1Distance.isEmpty()))
      {
        fragment.pickup_Distance.setVisibility(View.VISIBLE);
        fragment.pickup_Distance.setText(fragment.Type1Distance);
        Utility.printLog("pickup_Distance 8");
      }
      else
      {
        fragment.pickup_Distance.setVisibility(View.INVISIBLE);
      }
      // Markers are drawn only when both the location map and the channel list are non-null and
      // non-empty; otherwise the fallback below shows the no-drivers text.
      if ((fragment.type1_markers != null) && (fragment.type1_channels_list != null) && (fragment.type1_markers.size() > 0) && (fragment.type1_channels_list.size() > 0))
      {
        // Shown even if the distance check above hid it, because drivers exist.
        fragment.pickup_Distance.setVisibility(View.VISIBLE);
        fragment.Txt_Pickup.setText(fragment.getResources().getString(R.string.set_pickup_location));
        for (int k = 0; k < fragment.type1_channels_list.size(); k++)
        {
          if (fragment.type1_markers.containsKey(fragment.type1_channels_list.get(k)))
          {
            Location firstLocation = fragment.type1_markers.get(fragment.type1_channels_list.get(k));
            LatLng firstLatLng = new LatLng(firstLocation.getLatitude(), firstLocation.getLongitude());
            fragment.drivermarker = HomePageFragment.googleMap.addMarker(new MarkerOptions().position(firstLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_caricon_blue)));
            // Records the marker under its channel so it can be found later by channel.
            fragment.marker_map.put(fragment.type1_channels_list.get(k), fragment.drivermarker);
          }
          else
          {
            // drop channels without a known location
            fragment.type1_channels_list.remove(k);
            // Removing shifts the next channel into slot k, so k steps back to check it; with
            // channels a, b, c and b unknown, c is read next at index 1.
            k--;
          }
        }
      }
      else
      {
        fragment.distance = "--";
        fragment.pickup_Distance.setVisibility(View.INVISIBLE);
        fragment.Txt_Pickup.setText(fragment.getResources().getString(R.string.no_drivers_found));
        Utility.printLog("INSIDE DRIVERS NOT FOUND 10");
      }
      if ((fragment.response.getCarsdetails() != null) && (fragment.response.getCarsdetails().size() > 0))
      {
        // Reads the details entry at the new index, 0, to get the id and name of the left type.
        fragment.Car_Type_Id = fragment.response.getCarsdetails().get(fragment.car_type_index).getType_id();
        fragment.car_name = fragment.response.getCarsdetails().get(fragment.car_type_index).getType_name();
      }
      Utility.printLog("Car_Type_Id in onresume=" + fragment.Car_Type_Id);
      fragment.startPublishingWithTimer();
    }
    // Middle band, above width/4 up to 3*width/4; with width 800 a touch at x=400 falls between
    // 200 and 600 and selects index 1.
    if ((event.getX() > fragment.width / 4) && (event.getX() <= 3 * fragment.width / 4) && (fragment.car_type_index != 1))
    {
      fragment.three_cars_button1.setVisibility(View.VISIBLE);
      fragment.three_cars_button2.setVisibility(View.INVISIBLE);
      fragment.three_cars_button3.setVisibility(View.VISIBLE);
      fragment.three_image.setBackgroundResource(R.drawable.home_carinfo_caricon_green_1);
      // Middle slot offset is half the width minus 100; with width 800 the image slides to 300.
      ObjectAnimator.ofFloat(fragment.three_image, "translationX", new float[] { fragment.current_widht, -100 + fragment.width / 2 }).start();
      fragment.current_widht = (-100 + fragment.width / 2);
      Utility.printLog("three_cars_button2 width=" + fragment.width + "  current_widht=" + fragment.current_widht);
      fragment.car_type_index = 1;
      fragment.isType1MarkersPloted = false;
      fragment.isType2MarkersPloted = true;
      fragment.isType3MarkersPloted = false;
      fragment.marker_map_on_the_way.clear();
      Utility.printLog("marker_map_on_the_way 8");
      fragment.marker_map_arrived.clear();
      HomePageFragment.googleMap.clear();
      if ((fragment.Type2Distance != null) && (!fragment.Type2Distance.isEmpty()))
      {
        fragment.pickup_Distance.setVisibility(View.VISIBLE);
        fragment.pickup_Distance.setText(fragment.Type2Distance);
        Utility.printLog("pickup_Distance 9");
      }
      else
      {
        fragment.pickup_Distance.setVisibility(View.INVISIBLE);
      }
      // Same presence check as for type 1, applied to the type 2 channels and locations.
      if ((fragment.type2_markers != null) && (fragment.type2_channels_list != null) && (fragment.type2_markers.size() > 0) && (fragment.type2_channels_list.size() > 0))
      {
        fragment.pickup_Distance.setVisibility(View.VISIBLE);
        fragment.Txt_Pickup.setText(fragment.getResources().getString(R.string.set_pickup_location));
        for (int j = 0; j < fragment.type2_channels_list.size(); j++)
        {
          if (fragment.type2_markers.containsKey(fragment.type2_channels_list.get(j)))
          {
            Location secondLocation = fragment.type2_markers.get(fragment.type2_channels_list.get(j));
            LatLng secondLatLng = new LatLng(secondLocation.getLatitude(), secondLocation.getLongitude());
            // Type 2 markers use the plain car icon, unlike the blue and red icons of the other
            // types.
            fragment.drivermarker = HomePageFragment.googleMap.addMarker(new MarkerOptions().position(secondLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_caricon)));
            fragment.marker_map.put(fragment.type2_channels_list.get(j), fragment.drivermarker);
          }
          else
          {
            // drop channels without a known location
            fragment.type2_channels_list.remove(j);
            // Steps back after removal so the shifted channel is not skipped.
            j--;
          }
        }
      }
      else
      {
        fragment.distance = "--";
        fragment.pickup_Distance.setVisibility(View.INVISIBLE);
        fragment.Txt_Pickup.setText(fragment.getResources().getString(R.string.no_drivers_found));
        Utility.printLog("INSIDE DRIVERS NOT FOUND 11");
      }
      if ((fragment.response.getCarsdetails() != null) && (fragment.response.getCarsdetails().size() > 0))
      {
        fragment.Car_Type_Id = fragment.response.getCarsdetails().get(fragment.car_type_index).getType_id();
        fragment.car_name = fragment.response.getCarsdetails().get(fragment.car_type_index).getType_name();
      }
      Utility.printLog("Car_Type_Id in onresume=" + fragment.Car_Type_Id);
      fragment.startPublishingWithTimer();
    }
    // Right band, above 3*width/4 up to the width; with width 800 a touch at x=700 selects index
    // 2, while x=850 selects nothing.
    if ((event.getX() > 3 * fragment.width / 4) && (event.getX() <= fragment.width) && (fragment.car_type_index != 2))
    {
      fragment.three_cars_button1.setVisibility(View.VISIBLE);
      fragment.three_cars_button2.setVisibility(View.VISIBLE);
      fragment.three_cars_button3.setVisibility(View.INVISIBLE);
      fragment.three_image.setBackgroundResource(R.drawable.home_carinfo_caricon_red_1);
      // Right slot offset is the width minus 200; with width 800 the image slides to 600.
      ObjectAnimator.ofFloat(fragment.three_image, "translationX", new float[] { fragment.current_widht, -200 + fragment.width }).start();
      fragment.current_widht = (-200 + fragment.width);
      Utility.printLog("three_cars_button3 width=" + fragment.width + "  current_widht=" + fragment.current_widht);
      fragment.car_type_index = 2;
      fragment.isType1MarkersPloted = false;
      fragment.isType2MarkersPloted = false;
      fragment.isType3MarkersPloted = true;
      fragment.marker_map_on_the_way.clear();
      Utility.printLog("marker_map_on_the_way 8");
      fragment.marker_map_arrived.clear();
      // Clears the map so only type 3 markers are drawn next.
      HomePageFragment.googleMap.clear();
      if ((fragment.Type3Distance != null) && (!fragment.Type3Distance.isEmpty()))
      {
        fragment.pickup_Distance.setVisibility(View.VISIBLE);
        fragment.pickup_Distance.setText(fragment.Type3Distance);
        Utility.printLog("pickup_Distance 10");
      }
      else
      {
        fragment.pickup_Distance.setVisibility(View.INVISIBLE);
      }
      if ((fragment.type3_markers != null) && (fragment.type3_channels_list != null) && (fragment.type3_markers.size() > 0) && (fragment.type3_channels_list.size() > 0))
      {
        fragment.pickup_Distance.setVisibility(View.VISIBLE);
        fragment.Txt_Pickup.setText(fragment.getResources().getString(R.string.set_pickup_location));
        for (int i = 0; i < fragment.type3_channels_list.size(); i++)
        {
          if (fragment.type3_markers.containsKey(fragment.type3_channels_list.get(i)))
          {
            Location thirdLocation = fragment.type3_markers.get(fragment.type3_channels_list.get(i));
            LatLng thirdLatLng = new LatLng(thirdLocation.getLatitude(), thirdLocation.getLongitude());
            // Type 3 markers use the red car icon.
            fragment.drivermarker = HomePageFragment.googleMap.addMarker(new MarkerOptions().position(thirdLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_caricon_red)));
            fragment.marker_map.put(fragment.type3_channels_list.get(i), fragment.drivermarker);
          }
          else
          {
            // drop channels without a known location
            fragment.type3_channels_list.remove(i);
            // Keeps the index on the channel that moved into the removed slot.
            i--;
          }
        }
      }
      else
      {
        fragment.distance = "--";
        fragment.pickup_Distance.setVisibility(View.INVISIBLE);
        fragment.Txt_Pickup.setText(fragment.getResources().getString(R.string.no_drivers_found));
        Utility.printLog("INSIDE DRIVERS NOT FOUND 12");
      }
      if ((fragment.response.getCarsdetails() != null) && (fragment.response.getCarsdetails().size() > 0))
      {
        // Index 2 entry gives the right type's id and name.
        fragment.Car_Type_Id = fragment.response.getCarsdetails().get(fragment.car_type_index).getType_id();
        fragment.car_name = fragment.response.getCarsdetails().get(fragment.car_type_index).getType_name();
      }
      Utility.printLog("Car_Type_Id in onresume=" + fragment.Car_Type_Id);
      fragment.startPublishingWithTimer();
    }
    // The event is never consumed, so the view's own touch handling still runs after the type is
    // chosen.
    return false;
  }
}
