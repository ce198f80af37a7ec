/*
 * Click handler for the third car-type button, skipped when type index 2 is current. It places the
 * indicator under the third slot, flags type 3 as plotted, and clears every marker. It also logs
 * the type-3 channel list and the keys of type3_markers to Logcat before plotting red-drawable
 * markers for each channel with a known location. Type id and name are then read for index 2, and
 * startPublishingWithTimer is called.
 */
package com.draralor.hailyes;

import android.animation.ObjectAnimator;
import android.location.Location;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draralor.utilities.Utility;

import java.util.Iterator;

class HomePageFragmentClosure22 implements View.OnClickListener {
    final HomePageFragment f;
    /**
     * Subtracted from the third slot's centre to give the indicator's target position.
     */
    final int offset;
    HomePageFragmentClosure22(final HomePageFragment f, final int offset) {
        this.f = f;
        this.offset = offset;
    }

    @Override
    public void onClick(View v) {
		/* MY CODE FOR ANITATION ************/
        /* NOTE : 4 Car types are colors red,green,blue and ashfat */
        if (f.car_type_index != 2)
        {
            // MY CODE FOR ANITATION ************/
            f.four_image.setBackgroundResource(R.drawable.home_carinfo_caricon_red_1);
            f.four_cars_button1.setVisibility(View.VISIBLE);
            f.four_cars_button2.setVisibility(View.VISIBLE);
            // The third button is hidden as the current choice and the other three are made
            // visible.
            f.four_cars_button3.setVisibility(View.INVISIBLE);
            f.four_cars_button4.setVisibility(View.VISIBLE);
            // The target is two quarters plus an eighth of width, less offset. With width 800 and
            // offset 40 that is 400 + 100 - 40 = 460.
            ObjectAnimator.ofFloat(f.four_image, "translationX", new float[] {
                            f.current_widht,
                            ((f.width/4)*2) + (f.width/8) - offset
                    }).start();
            Utility.printLog("four_cars_button3 previous width=" + f.current_widht);
            // Same expression as the target, kept so the next slide starts from this spot.
            f.current_widht = ((f.width/4)*2) + (f.width/8) - offset;

            Utility.printLog("four_cars_button3 width=" + f.width + "  current_widht=" + f.current_widht );

            f.car_type_index = 2;
            f.isType1MarkersPloted = false;
            f.isType2MarkersPloted = false;
            // Only the type-3 flag is set; the other three are cleared.
            f.isType3MarkersPloted = true;
            f.isType4MarkersPloted = false;

            f.marker_map_on_the_way.clear();
            Utility.printLog("marker_map_on_the_way 8");
            f.marker_map_arrived.clear();
            // The map is emptied before redrawing, so a type with no drivers leaves the map
            // without car markers.
            f.googleMap.clear();

            // A null or empty Type3Distance hides the label instead of showing blank text.
            if(f.Type3Distance != null && !f.Type3Distance.isEmpty())
            {
                f.pickup_Distance.setVisibility(View.VISIBLE);
                f.pickup_Distance.setText(f.Type3Distance);
                Utility.printLog("pickup_Distance 13");
            }
            else
                f.pickup_Distance.setVisibility(View.INVISIBLE);

            // Both the location map and the channel list must hold entries before any marker is
            // attempted.
            if( f.type3_markers != null && f.type3_channels_list != null && f.type3_markers.size() > 0 && f.type3_channels_list.size() > 0  )
            {
                f.pickup_Distance.setVisibility(View.VISIBLE);
                f.Txt_Pickup.setText(f.getResources().getString(R.string.set_pickup_location));

                // Writes each channel with its index and quotes, so stray whitespace in a channel
                // name shows up in the log.
                for( int i=0; i < f.type3_channels_list.size(); i++ )
                    Log.d("HailYes.HomePage", "type3_channels_list[" + Integer.toString(i) + "] = " + "\"" + f.type3_channels_list.get(i) + "\"");

                // The outer loop runs once per map entry, and each pass creates a fresh iterator
                // that logs every key. A map of three keys therefore prints the full key list
                // three times.
                for (int i = 0; i < f.type3_markers.size(); i++) {
                    Iterator<String> it = f.type3_markers.keySet().iterator();
                    int x = 0;
                    while (it.hasNext())
                        Log.d("HailYes.HomePage", "\tkey[" + Integer.toString(x++) + "] = " + "\"" + it.next() + "\"");
                }

                // Plots channels in list order and drops any channel with no map entry; the i--
                // makes the next pass read the element that moved down into slot i.
                for (int i = 0; i < f.type3_channels_list.size(); i++)
                {
                    if( f.type3_markers.containsKey( f.type3_channels_list.get(i)) ) {

                        Location driver_location = f.type3_markers.get(f.type3_channels_list.get(i));
                        LatLng driver_latitude_longitude = new LatLng(driver_location.getLatitude(), driver_location.getLongitude());
                        // Type 3 uses the red car drawable for its markers.
                        f.drivermarker = f.googleMap.addMarker(new MarkerOptions().position(driver_latitude_longitude).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_caricon_red)));
                        f.marker_map.put(f.type3_channels_list.get(i), f.drivermarker);
                    }
                    else
                        f.type3_channels_list.remove(i--);

                }
            }
            else
            {
                // Resetting distance to "--" marks that no driver distance is available for this
                // type.
                f.distance = "--";
                f.pickup_Distance.setVisibility(View.INVISIBLE);
                f.Txt_Pickup.setText(f.getResources().getString(R.string.no_drivers_found));
                Utility.printLog("INSIDE DRIVERS NOT FOUND 15");
            }
            if(f.response.getCarsdetails() != null && f.response.getCarsdetails().size() > 0)
            {
                // Details are fetched at index 2, the value just stored in car_type_index.
                f.Car_Type_Id = f.response.getCarsdetails().get(f.car_type_index).getType_id();
                f.car_name = f.response.getCarsdetails().get(f.car_type_index).getType_name();
            }

            Utility.printLog("Car_Type_Id in onresume=" + f.Car_Type_Id);
            f.startPublishingWithTimer();
        }
    }
}
