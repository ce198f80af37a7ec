/*
 * Back-key listener that unwinds the drop-off and fare screens of the home fragment, and only
 * while f.isBackPressed is set. On BACK it pops the whole fragment back stack and shows the
 * activity's main frame layout. It also clears the drop-off coordinates, address and flags,
 * restores the pickup controls, hides the booking and card panels, and zooms the camera to the
 * current position. Any other key, or any key while the flag is false, is reported as unhandled.
 */
package com.draralor.hailyes;

import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.draralor.utilities.Utility;

class HomePageFragmentClosure24 implements View.OnKeyListener {
    final HomePageFragment f;
    HomePageFragmentClosure24(final HomePageFragment f) {
        this.f = f;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Returning true consumes the event; false lets the view hierarchy pass it on.
        boolean res = false;

        Utility.printLog("", "onKey Back listener keyCode: " + keyCode);
        // The event action is not checked, but the BACK branch clears isBackPressed. A later BACK
        // event, such as the key-up after a handled key-down, therefore returns false.
        if (f.isBackPressed)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    res = true;
                    Utility.printLog("", "onKey Back listener is working!!!");
                    // With a null name and POP_BACK_STACK_INCLUSIVE, every entry on the back stack
                    // is popped.
                    f.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ResideMenuActivity.main_frame_layout.setVisibility(View.VISIBLE);
                    f.isSetDropoffLocation = false;
                    f.isBackPressed = false;
                    f.isFareQuotePressed = false;
                    // Nulling the destination coordinates and address returns the fragment to a
                    // state with no drop-off chosen.
                    f.to_latitude = null;
                    f.to_longitude = null;
                    f.mDROPOFF_ADDRESS = null;
                    f.Dropoff_Location_Address.setText("");
                    // Controls for choosing the pickup point and car type are shown again.
                    f.show_address_relative.setVisibility(View.VISIBLE);
                    f.Txt_Pickup.setVisibility(View.VISIBLE);
                    f.pickup.setVisibility(View.VISIBLE);
                    f.setLocationArrow.setVisibility(View.VISIBLE);
                    f.all_types_layout.setVisibility(View.VISIBLE);
                    f.now_later_layout.setVisibility(View.VISIBLE);

                    // Panels for the request, fare quote, promo, card and drop-off stages are
                    // hidden.
                    f.relativePickupLocation.setVisibility(View.INVISIBLE);
                    f.Request_Pick_up_here.setVisibility(View.INVISIBLE);
                    f.Fare_Quote.setVisibility(View.INVISIBLE);
                    f.farePromoLayouy.setVisibility(View.INVISIBLE);
                    f.Relative_Card_Info.setVisibility(View.INVISIBLE);
                    f.Card_Info.setVisibility(View.INVISIBLE);
                    f.Card_Image.setVisibility(View.INVISIBLE);
                    f.Relative_Dropoff_Location.setVisibility(View.INVISIBLE);
                    f.Relative_Pickup_Navigation.setVisibility(View.INVISIBLE);

                    LatLng latLng = new LatLng(f.currentLatitude, f.currentLongitude);
                    // Zoom level 17 around the last stored current latitude and longitude.
                    f.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                    break;
                default:
                    break;
            }
        }
        else
            res = false;

        return res;
    }
}
