/*
 * Click handler for the first of four car-type buttons on the home fragment, and a no-op when type
 * index 0 is already selected. Otherwise it slides the shared indicator image under the first
 * button and stores index 0 with its plotted flag. It then wipes the map and redraws a marker for
 * each type-1 channel that still has a location. Finally it copies the type id and name from the
 * response and calls startPublishingWithTimer. All state lives on the fragment f, which the
 * handlers for indices 1 to 3 rewrite the same way.
 */
package com.draralor.hailyes;

import android.animation.ObjectAnimator;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure20 implements View.OnClickListener {
    final HomePageFragment f;
    /**
     * Subtracted from every computed indicator position before it is animated to or stored.
     */
    final int offset;
    HomePageFragmentClosure20(final HomePageFragment f, final int offset) {
        this.f = f;
        this.offset = offset;
    }

    @Override
    public void onClick(final View v) {
		/* MY CODE FOR ANITATION ************/
	/* NOTE : 4 Car types are colors red,green,blue and ashfat */
        if (f.car_type_index  != 0)
        {
            // MY CODE FOR ANITATION ************/
            f.four_image.setBackgroundResource(R.drawable.home_carinfo_caricon_blue_1);
            // Hides the chosen button and shows the other three, so only the unselected types stay
            // visible.
            f.four_cars_button1.setVisibility(View.INVISIBLE);
            f.four_cars_button2.setVisibility(View.VISIBLE);
            f.four_cars_button3.setVisibility(View.VISIBLE);
            f.four_cars_button4.setVisibility(View.VISIBLE);

            // Animates from the last stored position to the centre of the first quarter of width,
            // less offset. With width 800 and offset 40 the target is 800/8 - 40 = 60, and integer
            // division drops any remainder.
            ObjectAnimator.ofFloat(f.four_image, "translationX", new float[]
                    {
                            f.current_widht,
                            (f.width/8) - offset
                    }).start();
            Utility.printLog("four_cars_button1 previous width=" + f.current_widht);
            // Stored so that the next handler's animation starts where this one ends.
            f.current_widht = (f.width/8) - offset;
            Utility.printLog("four_cars_button1 width=" + f.width + "  current_widht=" + f.current_widht );

            f.car_type_index = 0;
            // After any of the four handlers runs, exactly one plotted flag is true.
            f.isType1MarkersPloted = true;
            f.isType2MarkersPloted = false;
            f.isType3MarkersPloted = false;
            f.isType4MarkersPloted = false;

            f.marker_map_on_the_way.clear();
            Utility.printLog("marker_map_on_the_way 8");
            f.marker_map_arrived.clear();
            // Clearing the map removes every marker, so the previous type's cars disappear before
            // the new set is drawn.
            f.googleMap.clear();

            // A null or empty cached distance hides the label, though the driver branch below can
            // make it visible again with its old text.
            if(f.Type1Distance != null && !f.Type1Distance.isEmpty())
            {
                f.pickup_Distance.setVisibility(View.VISIBLE);
                f.pickup_Distance.setText(f.Type1Distance);
                Utility.printLog("pickup_Distance 11");
            }
            else
                f.pickup_Distance.setVisibility(View.INVISIBLE);

            // Markers are drawn only when both the location map and the channel list are non-null
            // and non-empty.
            if( f.type1_markers != null && f.type1_channels_list != null && f.type1_markers.size() > 0 && f.type1_channels_list.size() > 0  )
            {
                f.pickup_Distance.setVisibility(View.VISIBLE);
                f.Txt_Pickup.setText(f.getResources().getString(R.string.set_pickup_location));

                // A channel with no stored location is removed, and i steps back so the element
                // that shifted into slot i is read next. For [a, b, c] with b missing, b is
                // removed at i=1, i returns to 1 after the increment, and c is read.
                for (int i = 0; i < f.type1_channels_list.size(); i++)
                {
                    if( f.type1_markers.containsKey( f.type1_channels_list.get(i)) ) {

                        Location driver_location = f.type1_markers.get(f.type1_channels_list.get(i));
                        LatLng driver_latitude_longitude = new LatLng(driver_location.getLatitude(), driver_location.getLongitude());
                        f.drivermarker = f.googleMap.addMarker(new MarkerOptions().position(driver_latitude_longitude).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_caricon_blue)));
                        // Keyed by channel, so a later put for the same channel replaces the
                        // marker stored for it.
                        f.marker_map.put(f.type1_channels_list.get(i), f.drivermarker);
                    }
                    else
                        f.type1_channels_list.remove(i--);

                }
            }
            else
            {
                f.distance = "--";
                f.pickup_Distance.setVisibility(View.INVISIBLE);
                f.Txt_Pickup.setText(f.getResources().getString(R.string.no_drivers_found));
                Utility.printLog("INSIDE DRIVERS NOT FOUND 13");
            }
            if(f.response.getCarsdetails() != null && f.response.getCarsdetails().size() > 0)
            {
                // Reads the details entry at car_type_index, which is now 0.
                f.Car_Type_Id = f.response.getCarsdetails().get(f.car_type_index).getType_id();
                f.car_name = f.response.getCarsdetails().get(f.car_type_index).getType_name();
            }

            Utility.printLog("Car_Type_Id in onresume=" + f.Car_Type_Id);
            f.startPublishingWithTimer();
        }
    }
}
