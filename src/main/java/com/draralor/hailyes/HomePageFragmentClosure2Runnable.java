/*
 * Processes one received channel message for a HomePageFragment. The message JSON is parsed with
 * Gson into PubnubResponseNew, and the action code from getA() selects the branch. Code 2 is
 * accepted only while the session has no booking stage set. It rebuilds the car-type layouts when
 * the type names change, then compares the message's driver channels with the fragment's
 * old_subscribed_driver_channels to remove stale markers, unsubscribe and subscribe through the
 * fragment's background tasks. Codes 5 to 9 advance the session's booking flags when the message's
 * booking id matches the stored one, and code 4 goes to a different location handler depending on
 * which flag is set. All state lives in the fragment, its session and the static
 * HomePageFragment.googleMap, and run() changes views, so Android requires it to run on the UI
 * thread.
 */
package com.draralor.hailyes;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draralor.hailyes.pojo.LoginResponse;
import com.draralor.hailyes.pubnu.pojo.PubnubResponseNew;
import com.draralor.utilities.Utility;

import java.util.ArrayList;

/**
 * Runnable that carries one received message from a HomePageFragmentClosure2 callback until run()
 * processes it; it keeps no state beyond its three constructor arguments.
 */
class HomePageFragmentClosure2Runnable implements Runnable {
    /**
     * Only its fragment field is read: the fragment's fields, session and views are what run()
     * updates.
     */
    final HomePageFragmentClosure2 callback;
    /**
     * Raw message; its toString() text is parsed as JSON up to twice, always as PubnubResponseNew
     * and, when car types change, again as LoginResponse.
     */
    final Object message;
    /**
     * Shown in Txt_Pickup only when a code-2 message has no masArr entries; the other no-driver
     * paths read R.string.no_drivers_found from resources instead.
     */
    final String noDriversFoundString;

    /**
     * Stores the arguments unchanged; nothing is parsed or shown until run() is called.
     */
    HomePageFragmentClosure2Runnable(HomePageFragmentClosure2 callback, final Object message, final String noDriversFoundString) {
        this.callback = callback;
        this.message = message;
        this.noDriversFoundString = noDriversFoundString;
    }

    @Override
    public void run() {
        // The local is only a reference, so every field written through it below changes the
        // fragment's shared state directly.
        final HomePageFragment fragment = callback.fragment;
        // Hidden before any branching so the spinner goes away whichever branch the message takes;
        // several branches hide it again as part of their own reset.
        fragment.pubnubProgressDialog
                .setVisibility(View.INVISIBLE);
        // Stays null only if toString() gives null; each branch below tests it for null before
        // reading the action code.
        PubnubResponseNew pubnubResponse = null;
        if (message.toString() != null) {
            // Gson fills PubnubResponseNew from the JSON keys; getA() then gives the string action
            // code compared against "2", "4" to "9" below.
            pubnubResponse = new Gson().fromJson(message.toString(), PubnubResponseNew.class);
            Utility.printLog("successCallback MSG getA="
                    + pubnubResponse.getA());
        }
        // Code 2 is acted on only while all four booking-stage flags are false; with any stage
        // set, a code-2 message also matches none of the later branches, which test other codes,
        // so it is dropped.
        if (pubnubResponse != null
                && pubnubResponse.getA().equals("2")
                && !fragment.session.isDriverOnWay()
                && !fragment.session.isDriverOnArrived()
                && !fragment.session.isTripBegin()
                && !fragment.session
                .isInvoiceRaised()) {
            Utility.printLog("INSIDE DRIVERS AROUND YOU message="
                    + message.toString());
            // A non-empty type list means cars are offered here; a missing or empty list leads to
            // the no-drivers reset below, which also drops the stored response.
            if (pubnubResponse.getTypes() != null
                    && pubnubResponse.getTypes().size() > 0) {

                Utility.printLog("INSIDE DRIVERS AROUND YOU CAR TYPES SIZE pubnub="
                        + pubnubResponse.getTypes().size());
                // True means the car-type UI must be rebuilt: there is no earlier response, the
                // counts differ, or some new type name has no match among the old names.
                boolean carTypesChanged = false;
                if (fragment.response != null
                        && fragment.response.getCarsdetails() != null) {
                    // Counts are compared first; a different count is enough to rebuild without
                    // looking at names.
                    if (pubnubResponse.getTypes().size() != fragment.response
                            .getCarsdetails().size()) {
                        carTypesChanged = true;
                    } else {
                        carTypesChanged = false;
                    }
                } else {
                    // With no earlier car list there is nothing to compare, so a placeholder is
                    // set and the rebuild below replaces it with the parsed message.
                    fragment.response = new LoginResponse();
                    carTypesChanged = true;
                }
                // Equal counts: for each new type the inner loop looks for an old type with the
                // same name, and the outer loop stops at the first new type with none. Example:
                // new [Mini, Sedan] against old [Sedan, Mini] finds both and stays false; new
                // [Mini, SUV] against old [Mini, Sedan] finds no SUV and becomes true. Order is
                // ignored and only names are compared, so a type whose id changed but whose name
                // did not counts as unchanged.
                if (!carTypesChanged) {
                    for (int i = 0; i < pubnubResponse.getTypes().size(); i++) {
                        for (int j = 0; j < fragment.response
                                .getCarsdetails().size(); j++) {
                            Utility.printLog("NEW CAR TYPES FOUND AT "
                                    + i
                                    + " "
                                    + pubnubResponse.getTypes()
                                    .get(i)
                                    .getType_name());
                            Utility.printLog("NEW CAR TYPES FOUND old AT "
                                    + j
                                    + " "
                                    + fragment.response
                                    .getCarsdetails()
                                    .get(j)
                                    .getType_name());
                            if (pubnubResponse.getTypes()
                                    .get(i)
                                    .getType_name()
                                    .equals(fragment.response
                                            .getCarsdetails()
                                            .get(j)
                                            .getType_name())) {
                                // A match ends the search for this new type; leaving false here
                                // lets the outer loop move on to the next type.
                                carTypesChanged = false;
                                break;
                            } else {
                                // Set on every mismatch, so after the inner loop it is true only
                                // if no old name matched this new type.
                                carTypesChanged = true;
                            }
                        }
                        // One unmatched new type is enough to rebuild, so the remaining types are
                        // not checked.
                        if (carTypesChanged) {
                            break;
                        }
                    }
                }
                Utility.printLog("NEW CAR TYPES FOUND status: "
                        + carTypesChanged);
                if (carTypesChanged) {
                    // The same message JSON is read again, this time as a LoginResponse; its
                    // getCarsdetails() list becomes the fragment's car types for the layouts below
                    // and for the next comparison.
                    fragment.response = new Gson().fromJson(
                            message.toString(), LoginResponse.class);
                    // Per-type channel lists, per-type markers and all three marker maps are
                    // emptied together with the map, because their contents were grouped under the
                    // old car types.
                    fragment.type1_channels_list.clear();
                    fragment.type2_channels_list.clear();
                    fragment.type3_channels_list.clear();
                    fragment.type4_channels_list.clear();
                    fragment.type1_markers.clear();
                    fragment.type2_markers.clear();
                    fragment.type3_markers.clear();
                    fragment.type4_markers.clear();

                    fragment.marker_map.clear();
                    fragment.marker_map_on_the_way.clear();
                    Utility.printLog("marker_map_on_the_way 8");
                    fragment.marker_map_arrived.clear();
                    // googleMap is a static field reached through the class, so this clears the
                    // one shared map object rather than anything held by this fragment instance.
                    HomePageFragment.googleMap.clear();
                    // Set back to true because every marker and marker map has just been emptied.
                    fragment.firstTimeMarkersPlotting = true;

                    // The raw message text, not a parsed object, is what the session stores as car
                    // types.
                    fragment.session.storeCarTypes(message.toString());
                    Utility.printLog("INSIDE DRIVERS AROUND YOU CAR TYPES CHANGED");
                    // If the parsed list is empty, the selection and layouts are left as they
                    // were, even though every marker was already cleared.
                    if (fragment.response.getCarsdetails().size() > 0) {
                        Utility.printLog("INSIDE DRIVERS AROUND YOU CAR TYPES ARE CHANGING");
                        // The selection goes back to the first type because the old index may not
                        // exist in the new list; car_type_index also chooses below which masArr
                        // entry drives the pickup-distance view.
                        fragment.car_type_index = 0;
                        fragment.Car_Type_Id = fragment.response
                                .getCarsdetails().get(0)
                                .getType_id();
                        fragment.car_name = fragment.response
                                .getCarsdetails().get(0)
                                .getType_name();

                        // One of four fixed layouts is shown to match the count, and its name
                        // labels are filled in list order from index 0.
                        if (fragment.response.getCarsdetails().size() == 1) {
                            fragment.one_car_layout.setVisibility(View.VISIBLE);
                            fragment.two_cars_layout.setVisibility(View.GONE);
                            fragment.three_cars_layout.setVisibility(View.GONE);
                            fragment.four_cars_layout.setVisibility(View.GONE);
                            fragment.one_car_Type_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(0).getType_name());
                        } else if (fragment.response.getCarsdetails().size() == 2) {
                            fragment.one_car_layout.setVisibility(View.GONE);
                            fragment.two_cars_layout.setVisibility(View.VISIBLE);
                            fragment.three_cars_layout.setVisibility(View.GONE);
                            fragment.four_cars_layout.setVisibility(View.GONE);
                            fragment.two_cars_Type1_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(0).getType_name());
                            fragment.two_cars_Type2_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(1).getType_name());
                        } else if (fragment.response.getCarsdetails().size() == 3) {
                            fragment.one_car_layout.setVisibility(View.GONE);
                            fragment.two_cars_layout.setVisibility(View.GONE);
                            fragment.three_cars_layout.setVisibility(View.VISIBLE);
                            fragment.four_cars_layout.setVisibility(View.GONE);
                            fragment.three_cars_Type1_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(0).getType_name());
                            fragment.three_cars_Type2_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(1).getType_name());
                            fragment.three_cars_Type3_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(2).getType_name());
                        } else if (fragment.response.getCarsdetails().size() == 4) {
                            fragment.one_car_layout.setVisibility(View.GONE);
                            fragment.two_cars_layout.setVisibility(View.GONE);
                            fragment.three_cars_layout.setVisibility(View.GONE);
                            fragment.four_cars_layout.setVisibility(View.VISIBLE);
                            fragment.four_cars_Type1_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(0).getType_name());
                            fragment.four_cars_Type2_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(1).getType_name());
                            fragment.four_cars_Type3_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(2).getType_name());
                            fragment.four_cars_Type4_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(3).getType_name());
                        } else if (fragment.response.getCarsdetails().size() > 4) {
                            // More than four types still use the four-car layout, so only the
                            // first four names are shown and the rest get no label.
                            fragment.one_car_layout.setVisibility(View.GONE);
                            fragment.two_cars_layout.setVisibility(View.GONE);
                            fragment.three_cars_layout.setVisibility(View.GONE);
                            fragment.four_cars_layout.setVisibility(View.VISIBLE);
                            fragment.four_cars_Type1_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(0).getType_name());
                            fragment.four_cars_Type2_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(1).getType_name());
                            fragment.four_cars_Type3_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(2).getType_name());
                            fragment.four_cars_Type4_Name
                                    .setText(fragment.response
                                            .getCarsdetails()
                                            .get(3).getType_name());
                        }
                    }
                } else {
                    Utility.printLog("INSIDE DRIVERS AROUND YOU CAR TYPES NOT CHANGED");
                }
            } else {
                Utility.printLog("INSIDE DRIVERS AROUND YOU CAR TYPES NO CAR TYPES FOUND");
                // Dropping the response means the next message that has types takes the null
                // branch above and counts as changed, so the layouts are rebuilt.
                fragment.response = null;
                // The distance placeholder, hidden distance view and no-drivers pickup text form
                // the reset that every no-drivers path in this method repeats.
                fragment.distance = "--";
                fragment.pickup_Distance
                        .setVisibility(View.INVISIBLE);
                fragment.pubnubProgressDialog
                        .setVisibility(View.INVISIBLE);
                fragment.Txt_Pickup
                        .setText(fragment.getResources()
                                .getString(R.string.no_drivers_found));
                Utility.printLog("INSIDE DRIVERS NOT FOUND 1");
                fragment.one_car_layout.setVisibility(View.GONE);
                fragment.two_cars_layout.setVisibility(View.GONE);
                fragment.three_cars_layout.setVisibility(View.GONE);
                fragment.four_cars_layout.setVisibility(View.GONE);
                // The map and every per-type collection are emptied, but marker_map and
                // old_subscribed_driver_channels are not changed here; the masArr handling below
                // still reads both.
                HomePageFragment.googleMap.clear();

                fragment.type1_channels_list.clear();
                fragment.type1_markers.clear();
                fragment.type1NearestDrivers.clear();

                fragment.type2_channels_list.clear();
                fragment.type2_markers.clear();
                fragment.type2NearestDrivers.clear();

                fragment.type3_channels_list.clear();
                fragment.type3_markers.clear();
                fragment.type3NearestDrivers.clear();

                fragment.type4_channels_list.clear();
                fragment.type4_markers.clear();
                fragment.type4NearestDrivers.clear();

                // A long toast tells the user the area is not served, in addition to the pickup
                // text set above.
                Toast.makeText(
                        fragment.getActivity(),
                        fragment.getResources()
                                .getString(
                                        R.string.not_available_area),
                        Toast.LENGTH_LONG).show();
            }
            // Runs after either car-type outcome, so the driver channels are refreshed even when
            // the car types were unchanged or missing; pubnubResponse is already known to be
            // non-null on this path.
            if (message.toString() != null
                    && pubnubResponse.getMasArr() != null
                    && pubnubResponse.getMasArr().size() > 0) {
                // Collects the channels of every car type, not only the selected one, so the
                // comparison below covers drivers of all types.
                ArrayList<String> all_subscribe_channels_list = new ArrayList<String>();
                if (pubnubResponse.getMasArr().size() > 0) {
                    for (int i = 0; i < pubnubResponse
                            .getMasArr().size(); i++) {
                        // Only the masArr entry at car_type_index updates the pickup view.
                        // Example: with car_type_index 1 and masArr entries holding 3, 0 and 2
                        // drivers, entry 1 is empty, so the on-the-way and arrived marker maps and
                        // the map are cleared and no drivers is shown, although the other types
                        // still have drivers.
                        if (fragment.car_type_index == i) {
                            if (pubnubResponse.getMasArr()
                                    .get(i).getMas()
                                    .size() > 0) {
                                fragment.pubnubProgressDialog
                                        .setVisibility(View.INVISIBLE);
                                fragment.pickup_Distance
                                        .setVisibility(View.VISIBLE);
                            } else {
                                fragment.marker_map_on_the_way
                                        .clear();
                                Utility.printLog("marker_map_on_the_way 1");
                                fragment.marker_map_arrived.clear();
                                HomePageFragment.googleMap.clear();
                                fragment.distance = "--";
                                fragment.pickup_Distance
                                        .setVisibility(View.INVISIBLE);
                                fragment.pubnubProgressDialog
                                        .setVisibility(View.INVISIBLE);
                                fragment.Txt_Pickup
                                        .setText(fragment.getResources()
                                                .getString(
                                                        R.string.no_drivers_found));
                            }
                        }
                        // Channel names are appended in masArr order; a channel listed under two
                        // types is added twice.
                        for (int m = 0; m < pubnubResponse
                                .getMasArr().get(i).getMas()
                                .size(); m++) {
                            all_subscribe_channels_list
                                    .add(pubnubResponse
                                            .getMasArr()
                                            .get(i)
                                            .getMas()
                                            .get(m).getChn());
                        }
                    }
                }

                // A non-empty list means some type still has drivers, so only channels that
                // dropped out are unsubscribed; an empty list goes to the branch that drops every
                // old channel.
                if (all_subscribe_channels_list != null
                        && all_subscribe_channels_list.size() > 0) {
                    ArrayList<String> unsubscribe_channels = new ArrayList<String>();
                    boolean subscribe_status = false;
                    // Each previously subscribed channel is looked up in the new list by a linear
                    // scan, so n old and m new channels cost up to n times m string comparisons.
                    for (int k = 0; k < fragment.old_subscribed_driver_channels
                            .size(); k++) {
                        // Reset for each old channel so that a match found for one does not carry
                        // over to the next.
                        subscribe_status = false;
                        for (int l = 0; l < all_subscribe_channels_list
                                .size(); l++) {
                            if (fragment.old_subscribed_driver_channels.get(k).equals(
                                    all_subscribe_channels_list.get(l))) {
                                subscribe_status = true;
                                break;
                            }
                        }
                        if (subscribe_status == false) {
                            // Only old channels that still have a marker_map entry are cleaned up
                            // and unsubscribed; an old channel without an entry is just dropped
                            // when the old list is replaced below.
                            if (fragment.marker_map
                                    .containsKey(fragment.old_subscribed_driver_channels.get(k))) {
                                // remove() is called on the stored marker before its entry is
                                // deleted, because get() on the same key would return null once
                                // the entry is gone.
                                fragment.marker_map
                                        .get(fragment.old_subscribed_driver_channels.get(k))
                                        .remove();
                                fragment.marker_map
                                        .remove(fragment.old_subscribed_driver_channels.get(k));
                                unsubscribe_channels
                                        .add(fragment.old_subscribed_driver_channels.get(k));
                                // Only the first per-type marker map holding the channel is
                                // updated, together with that type's channel list, so a channel is
                                // expected under at most one type.
                                if (fragment.type1_markers
                                        .containsKey(fragment.old_subscribed_driver_channels.get(k))) {
                                    fragment.type1_markers
                                            .remove(fragment.old_subscribed_driver_channels.get(k));
                                    fragment.type1_channels_list
                                            .remove(fragment.old_subscribed_driver_channels.get(k));
                                } else if (fragment.type2_markers
                                        .containsKey(fragment.old_subscribed_driver_channels.get(k))) {
                                    fragment.type2_markers
                                            .remove(fragment.old_subscribed_driver_channels.get(k));
                                    fragment.type2_channels_list
                                            .remove(fragment.old_subscribed_driver_channels.get(k));
                                } else if (fragment.type3_markers
                                        .containsKey(fragment.old_subscribed_driver_channels.get(k))) {
                                    fragment.type3_markers
                                            .remove(fragment.old_subscribed_driver_channels.get(k));
                                    fragment.type3_channels_list
                                            .remove(fragment.old_subscribed_driver_channels.get(k));
                                } else if (fragment.type4_markers
                                        .containsKey(fragment.old_subscribed_driver_channels.get(k))) {
                                    fragment.type4_markers
                                            .remove(fragment.old_subscribed_driver_channels.get(k));
                                    fragment.type4_channels_list
                                            .remove(fragment.old_subscribed_driver_channels.get(k));
                                }
                            }
                        }
                    }
                    // Unsubscribing runs in the fragment's BackgroundUnSubscribeChannels task,
                    // which takes a String array; no task starts when the list is empty.
                    if (unsubscribe_channels.size() > 0) {
                        String[] unsubscribe_array = unsubscribe_channels
                                .toArray(new String[unsubscribe_channels
                                        .size()]);
						Utility.printLog("abcdefgh unsubscribe_channels size="  + unsubscribe_array.length);

                        fragment.new BackgroundUnSubscribeChannels()
                                .execute(unsubscribe_array);
                    }
                    // Starts empty so that nothing is subscribed when the fragment is not
                    // attached; otherwise the list returned by StoreAllAvailableDrivers is what
                    // gets subscribed.
                    ArrayList<String> new_subscribe_channels_list = new ArrayList<>();
                    // isAdded() is true only while the fragment is attached to its activity;
                    // StoreAllAvailableDrivers is called only in that case.
                    if (fragment.isAdded()) {
						Utility.printLog("StoreAllAvailableDrivers isAdded = " + fragment.isAdded());
                        new_subscribe_channels_list = fragment.StoreAllAvailableDrivers(pubnubResponse);
                    } else {
						Utility.printLog("StoreAllAvailableDrivers isAdded = " + fragment.isAdded());
                    }
                    if (new_subscribe_channels_list.size() > 0) {
                        String[] subscribe_array = new_subscribe_channels_list.toArray(new String[new_subscribe_channels_list.size()]);
						Utility.printLog("abcdefgh BackgroundSubscribeChannels size="  + subscribe_array.length);
                        for (int i = 0; i < subscribe_array.length; i++) {
							Utility.printLog("abcdefgh BackgroundSubscribeChannels at "+i+"="  + subscribe_array[i]);
                        }
                        // Subscribing runs in the fragment's BackgroundSubscribeChannels task and
                        // is started only when at least one channel is returned.
                        fragment.new BackgroundSubscribeChannels().execute(subscribe_array);
                    }

                    // The list built from this message becomes the baseline for the next
                    // comparison; it is assigned by reference, so any later change to it also
                    // changes what the next message is compared against.
                    fragment.old_subscribed_driver_channels = all_subscribe_channels_list;

                } else {
                    // Every masArr entry was empty: each old channel that has a marker is removed
                    // and unsubscribed with the same per-type cleanup as above, since none of them
                    // can appear in the new list.
                    ArrayList<String> unsubscribe_channels = new ArrayList<String>();
                    for (int i = 0; i < fragment.old_subscribed_driver_channels
                            .size(); i++) {
                        if (fragment.marker_map
                                .containsKey(fragment.old_subscribed_driver_channels
                                        .get(i))) {
                            fragment.marker_map
                                    .get(fragment.old_subscribed_driver_channels
                                            .get(i)).remove();
                            fragment.marker_map
                                    .remove(fragment.old_subscribed_driver_channels
                                            .get(i));
                            unsubscribe_channels
                                    .add(fragment.old_subscribed_driver_channels
                                            .get(i));

                            if (fragment.type1_markers
                                    .containsKey(fragment.old_subscribed_driver_channels.get(i))) {
                                fragment.type1_markers
                                        .remove(fragment.old_subscribed_driver_channels.get(i));
                                fragment.type1_channels_list
                                        .remove(fragment.old_subscribed_driver_channels.get(i));
                            } else if (fragment.type2_markers
                                    .containsKey(fragment.old_subscribed_driver_channels.get(i))) {
                                fragment.type2_markers
                                        .remove(fragment.old_subscribed_driver_channels.get(i));
                                fragment.type2_channels_list
                                        .remove(fragment.old_subscribed_driver_channels.get(i));
                            } else if (fragment.type3_markers
                                    .containsKey(fragment.old_subscribed_driver_channels.get(i))) {
                                fragment.type3_markers
                                        .remove(fragment.old_subscribed_driver_channels.get(i));
                                fragment.type3_channels_list
                                        .remove(fragment.old_subscribed_driver_channels.get(i));
                            } else if (fragment.type4_markers
                                    .containsKey(fragment.old_subscribed_driver_channels.get(i))) {
                                fragment.type4_markers
                                        .remove(fragment.old_subscribed_driver_channels.get(i));
                                fragment.type4_channels_list
                                        .remove(fragment.old_subscribed_driver_channels.get(i));
                            }
                        }
                    }
                    // Emptied in place, so the next message finds no old channels and unsubscribes
                    // nothing.
                    fragment.old_subscribed_driver_channels.clear();
                    if (unsubscribe_channels.size() > 0) {
                        String[] unsubscribe_array = unsubscribe_channels
                                .toArray(new String[unsubscribe_channels
                                        .size()]);
						Utility.printLog("abcdefgh unsubscribe_channels size="  + unsubscribe_array.length);
                        fragment.new BackgroundUnSubscribeChannels()
                                .execute(unsubscribe_array);
                    }
					Utility.printLog("INSIDE DRIVERS AROUND YOU CAR TYPES NO CAR TYPES FOUND");
                    fragment.distance = "--";
                    fragment.pickup_Distance
                            .setVisibility(View.INVISIBLE);
                    fragment.pubnubProgressDialog
                            .setVisibility(View.INVISIBLE);
                    fragment.Txt_Pickup
                            .setText(fragment.getResources()
                                    .getString(
                                            R.string.no_drivers_found));
					Utility.printLog("INSIDE DRIVERS NOT FOUND 78");
                    // After the per-channel cleanup, the map and every per-type collection are
                    // also emptied completely, as in the no-types branch above.
                    HomePageFragment.googleMap.clear();

                    fragment.type1_channels_list.clear();
                    fragment.type1_markers.clear();
                    fragment.type1NearestDrivers.clear();

                    fragment.type2_channels_list.clear();
                    fragment.type2_markers.clear();
                    fragment.type2NearestDrivers.clear();

                    fragment.type3_channels_list.clear();
                    fragment.type3_markers.clear();
                    fragment.type3NearestDrivers.clear();

                    fragment.type4_channels_list.clear();
                    fragment.type4_markers.clear();
                    fragment.type4NearestDrivers.clear();
                }

            } else {
                // No masArr at all: all marker maps and the map are cleared and the pickup text
                // comes from noDriversFoundString; old_subscribed_driver_channels is not changed
                // on this path.
                fragment.marker_map_on_the_way.clear();
				Utility.printLog("marker_map_on_the_way 1");
                fragment.marker_map_arrived.clear();
                fragment.marker_map.clear();
                HomePageFragment.googleMap.clear();
                fragment.distance = "--";
                fragment.pickup_Distance
                        .setVisibility(View.INVISIBLE);
                fragment.pubnubProgressDialog
                        .setVisibility(View.INVISIBLE);
                fragment.Txt_Pickup
                        .setText(noDriversFoundString);
				Utility.printLog("INSIDE DRIVERS NOT FOUND 2");
            }

        } else if (pubnubResponse != null && pubnubResponse.getA().equals("5")) {
            // 5 = driver cancelled the booking
            if (pubnubResponse.getBid() != null
                    && pubnubResponse
                    .getBid()
                    .equals(fragment.session
                            .getBookingId())) {
				// Reached only when the message's booking id equals the session's booking id, so
				// cancellations for other bookings are ignored.
				Utility.printLog("INSIDE DRIVER CANCELLED BOOKING message="
						+ message.toString());
                fragment.DriverCancelledAppointment();
            }
        } else if (pubnubResponse != null
                && pubnubResponse.getA().equals("6")) {
            // 6 = driver is on the way
            if (!fragment.session.isDriverOnWay()
                    && pubnubResponse.getBid() != null
                    && pubnubResponse
                    .getBid()
                    .equals(fragment.session
                            .getBookingId())) {
				// Guarded by !isDriverOnWay(), so a repeated code 6 for the same booking runs this
				// transition only once.
				Utility.printLog("INSIDE DRIVER ON THE WAY: 6 message="
						+ message.toString());
                // Only the on-the-way flag is left true; the code-2 branch stays closed until all
                // four flags are false again.
                fragment.session.setDriverOnWay(true);
				Utility.printLog("Wallah set as true Homepage 6");
                fragment.session.setDriverArrived(false);
                fragment.session.setTripBegin(false);
                fragment.session.setInvoiceRaised(false);
                fragment.setHasOptionsMenu(false);
                fragment.getCarDetails();
                // no stored driver position yet: take it from this message
                if (fragment.session
                        .getLat_DOW() == null
                        || fragment.session
                        .getLon_DOW() == null) {
                    // Position and appointment details are loaded here only when no position was
                    // stored yet; if one is stored, both stored coordinates stay as they were.
                    fragment.session.storeLat_DOW(pubnubResponse
                            .getLt());
                    fragment.session.storeLon_DOW(pubnubResponse
                            .getLg());
                    fragment.getAppointmentDetails_Volley(fragment.session
                            .getAptDate());
                }
            }
            // 4 = driver location while "Driver is on theWAY"
        } else if (pubnubResponse != null
                && pubnubResponse.getA().equals("4")
                && fragment.session.isDriverOnWay()) {
				// Code 4 is tested against the stage flags in the order on the way, arrived, trip
				// begun; only when none is set does it reach UpdateDriverLocations. The order of
				// these else-if branches therefore decides which handler gets a location message.
				Utility.printLog("INSIDE DRIVER ON THE WAY: 4 message="
						+ message.toString());
                fragment.UpdateDriverLocation_DriverOnTheWay(pubnubResponse);

            // 7 = driver interact "Driver is Arrived"
        } else if (pubnubResponse != null
                && pubnubResponse.getA().equals("7")) {
            if (!fragment.session.isDriverOnArrived()
                    && pubnubResponse.getBid() != null
                    && pubnubResponse
                    .getBid()
                    .equals(fragment.session
                            .getBookingId())) {
				Utility.printLog("INSIDE DRIVER REACHED: 7 message="
						+ message.toString());
                // Arrival clears on the way, trip begun and invoice and sets arrived, with the
                // same booking-id and repeat guard as code 6.
                fragment.session.setDriverOnWay(false);
				Utility.printLog("Wallah set as false Homepage 7");
                fragment.session.setDriverArrived(true);
                fragment.session.setTripBegin(false);
                fragment.session.setInvoiceRaised(false);
                // Unlike code 6, code 7 always overwrites the stored position with getLt() and
                // getLg() from this message.
                fragment.session.storeLat_DOW(pubnubResponse
                        .getLt());
                fragment.session.storeLon_DOW(pubnubResponse
                        .getLg());
                // The CallGooglePlayServices background task is started for codes 7 and 8; code 6
                // does not start it.
                fragment.new CallGooglePlayServices()
                        .execute();
                fragment.setHasOptionsMenu(false);
                fragment.getCarDetails();
                // Appointment details are reloaded on every accepted code 7, not only when the
                // position was missing.
                fragment.getAppointmentDetails_Volley(fragment.session
                        .getAptDate());
            }

            // 4 = driver interact "Driver is Arrived"
        } else if (pubnubResponse != null
                && pubnubResponse.getA().equals("4")
                && fragment.session.isDriverOnArrived()) {
				Utility.printLog("INSIDE DRIVER REACHED:4 message="
						+ message.toString());
                fragment.UpdatDriverLocation_DriverArrived(pubnubResponse);
            // 8 = driver interact "Journey Started"
        } else if (pubnubResponse != null
                && pubnubResponse.getA().equals("8")) {
            if (!fragment.session.isTripBegin()
                    && pubnubResponse.getBid() != null
                    && pubnubResponse
                    .getBid()
                    .equals(fragment.session
                            .getBookingId())) {
				Utility.printLog("INSIDE DRIVER REACHED: 8 message="
						+ message.toString());
                // Trip start sets only TripBegin among the four flags and, unlike code 7, does not
                // store a position from the message.
                fragment.session.setDriverOnWay(false);
				Utility.printLog("Wallah set as false Homepage 8");
                fragment.session.setDriverArrived(false);
                fragment.session.setTripBegin(true);
                fragment.session.setInvoiceRaised(false);
                fragment.new CallGooglePlayServices()
                        .execute();
                fragment.setHasOptionsMenu(false);
                fragment.getCarDetails();
                fragment.getAppointmentDetails_Volley(fragment.session
                        .getAptDate());
            }

            // 4 = driver interact "Journey Started"
        } else if (pubnubResponse != null
                && pubnubResponse.getA().equals("4")
                && fragment.session.isTripBegin()) {
				Utility.printLog("INSIDE DRIVER TripBegin:4 message="
						+ message.toString());
                fragment.UpdateDriverLocation_JourneyStarted(pubnubResponse);
            // 9 = driver interact "Journey Completed/Invoice Raised"
        } else if (pubnubResponse != null
                && pubnubResponse.getA().equals("9")) {
            if (!fragment.session
                    .isInvoiceRaised()
                    && pubnubResponse.getBid() != null
                    && pubnubResponse
                    .getBid()
                    .equals(fragment.session
                            .getBookingId())) {
                // Flag changes and completion handling are left to
                // AppointmentCompleted_InvoiceRaised; this branch only filters by the invoice flag
                // and the booking id.
                Utility.printLog("onResume INSIDE DriverInvoiceRaised");

                fragment.AppointmentCompleted_InvoiceRaised(pubnubResponse);
            }

            // 4 = location update of the available drivers
        } else if (pubnubResponse != null
                && pubnubResponse.getA().equals("4")) {
			// Reached for code 4 only when none of the on-the-way, arrived or trip-begun flags is
			// set, so the message goes to UpdateDriverLocations.
			Utility.printLog("INSIDE DRIVER Update Locations:4 message="
					+ message.toString());
            fragment.UpdateDriverLocations(pubnubResponse);
        }
    }
}
