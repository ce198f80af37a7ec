/*
 * Drives the rider's home map screen from three inputs: location fixes, PubNub messages and Volley
 * requests to the app server. onResume starts location updates, subscribes to the session's own
 * channel, queues the app-status request and starts two timers; onPause stops the timers and the
 * updates. Driver lists per car type go through StoreAllAvailableDrivers, which returns the
 * channels still to subscribe, and single moves go through UpdateDriverLocations; both share the
 * per-type maps and marker_map. A booking found by getAppStatus is stored in the session and
 * switches the screen to the driver panel through getCarDetails. A driver's cancel or a successful
 * cancel answer clears it, and showHomeState brings back the car types and restarts publishing.
 */
package com.draralor.hailyes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.draralor.hailyes.pojo.LoginResponse;
import com.draralor.hailyes.pubnu.pojo.Mas;
import com.draralor.hailyes.pubnu.pojo.PubnubResponseNew;
import com.draralor.utilities.SessionManager;
import com.draralor.utilities.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/** The home screen: the map, the drivers around, the car-type bars, the pickup and the booking in course. */
public class HomePageFragment extends Fragment implements View.OnClickListener {

    // marker icons of car types 1 to 4
    private static final int[] CAR_ICONS = {R.drawable.home_caricon_blue, R.drawable.home_caricon,
            R.drawable.home_caricon_red, R.drawable.home_caricon_black};

    /**
     * Static, so every instance shares one map reference; onCreateView replaces it with the new
     * MapView's map each time a view is made.
     */
    static GoogleMap googleMap;
    /**
     * Set in onCreate; every dialog, toast, request queue and system service here is built from
     * it.
     */
    static FragmentActivity mActivity;

    SessionManager session;
    LoginResponse response;
    /**
     * Built in onCreate and shut down in onDestroy, so it outlives single views; subscriptions are
     * made in onResume and by BackgroundSubscribeChannels.
     */
    Pubnub pubnub;
    /**
     * Holds every server call made here (app status, appointment details, cancel, promo code);
     * stopped in onDestroy.
     */
    RequestQueue volleyQueue;

    /**
     * Zero-based index of the chosen car type, 0 to 3. StoreAllAvailableDrivers plots only drivers
     * of this index and uses it to index a four-slot array, so it must stay below 4.
     */
    int car_type_index;
    String Car_Type_Id;
    String car_name;
    /**
     * Shows "--" until an a:2 brings a driver of the chosen type.
     */
    String distance = "--";
    /**
     * Nearest distance of each type as formatted by formatDistance, or null when the last a:2 had
     * no driver of that type or did not include the type.
     */
    String Type1Distance, Type2Distance, Type3Distance, Type4Distance;

    // drivers around, for each car type: channel -> position
    HashMap<String, Location> type1_markers = new HashMap<>();
    HashMap<String, Location> type2_markers = new HashMap<>();
    HashMap<String, Location> type3_markers = new HashMap<>();
    HashMap<String, Location> type4_markers = new HashMap<>();
    /**
     * Channels of each type's drivers from the last a:2, in message order; rebuilt on every a:2.
     */
    ArrayList<String> type1_channels_list = new ArrayList<>();
    ArrayList<String> type2_channels_list = new ArrayList<>();
    ArrayList<String> type3_channels_list = new ArrayList<>();
    ArrayList<String> type4_channels_list = new ArrayList<>();
    // distances of the drivers of each car type, nearest first
    ArrayList<Double> type1NearestDrivers = new ArrayList<>();
    ArrayList<Double> type2NearestDrivers = new ArrayList<>();
    ArrayList<Double> type3NearestDrivers = new ArrayList<>();
    ArrayList<Double> type4NearestDrivers = new ArrayList<>();
    /**
     * StoreAllAvailableDrivers leaves any channel listed here out of the list it returns.
     */
    ArrayList<String> old_subscribed_driver_channels = new ArrayList<>();

    // markers on the map: drivers around, and the booked driver in each booking state
    HashMap<String, Marker> marker_map = new HashMap<>();
    HashMap<String, Marker> marker_map_on_the_way = new HashMap<>();
    HashMap<String, Marker> marker_map_arrived = new HashMap<>();
    HashMap<String, Marker> marker_map_journey = new HashMap<>();
    /**
     * Last marker added for a driver around; each such marker is also kept in marker_map under its
     * channel.
     */
    Marker drivermarker;
    boolean firstTimeMarkersPlotting = true;
    boolean isType1MarkersPloted = true, isType2MarkersPloted, isType3MarkersPloted, isType4MarkersPloted;

    int width;
    int current_widht;
    /**
     * Last fix from locationListener; the pair 0,0 counts as "no fix yet", which the listener uses
     * to centre the camera only once.
     */
    double currentLatitude, currentLongitude;
    String from_latitude, from_longitude, to_latitude, to_longitude, mDROPOFF_ADDRESS;
    /**
     * isBackPressed is set when the pickup-confirmation state is shown.
     */
    boolean isBackPressed, isSetDropoffLocation, isFareQuotePressed;

    String laterBookingDate;
    String later_year, later_month, later_day, later_hour, later_min;
    String mPromoCode;
    boolean isCouponValid;
    /**
     * Raw body of the cancel answer; it must be set before getCancelInfo parses it.
     */
    String getCancelResponse;
    String payment_type;
    /**
     * The progress dialog from the latest showProgress; getCancelInfo dismisses it, so
     * showProgress has to run before the cancel request.
     */
    ProgressDialogFragment dialogL;

    Geocoder geocoder;
    /**
     * Both timers are recreated on every start, since a cancelled java.util.Timer cannot take new
     * tasks.
     */
    private Timer publishTimer;
    private Timer mapTimer;
    private LocationManager locationManager;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The check runs before the fields change; only the first fix moves the camera, so
            // later fixes do not undo the user's panning.
            boolean firstFix = currentLatitude == 0.0D && currentLongitude == 0.0D;
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
            if (firstFix) {
                // Zoom level 17 is used for the first centring.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatitude, currentLongitude), 17));
            }
        }
    };

    /**
     * Kept so onResume and showPickupConfirmation can give focus back to it; its key listener only
     * gets key events while it holds focus.
     */
    View rootView;
    MapView mapView;
    ProgressBar pubnubProgressDialog;
    TextView Txt_Pickup, pickup_Distance, show_addr_text_view;
    RelativeLayout show_address_relative, all_types_layout;
    RelativeLayout one_car_layout, two_cars_layout, three_cars_layout, four_cars_layout;
    TextView one_car_Type_Name, two_cars_Type1_Name, two_cars_Type2_Name;
    TextView three_cars_Type1_Name, three_cars_Type2_Name, three_cars_Type3_Name;
    TextView four_cars_Type1_Name, four_cars_Type2_Name, four_cars_Type3_Name, four_cars_Type4_Name;
    Button two_cars_button1, two_cars_button2;
    Button three_cars_button1, three_cars_button2, three_cars_button3;
    Button four_cars_button1, four_cars_button2, four_cars_button3, four_cars_button4;
    ImageView image, three_image, four_image, setLocationArrow;
    Button pickup, later_button, Fare_Quote, promo_code, Request_Pick_up_here, cancel_trip;
    LinearLayout now_later_layout, farePromoLayouy;
    TextView booked_now_later, Card_Info, Dropoff_Location_Address;
    ImageView Card_Image, Driver_Profile_Pic;
    RelativeLayout relativePickupLocation, Relative_Card_Info, Relative_Dropoff_Location, Relative_Pickup_Navigation;
    RelativeLayout driver_parent;
    TextView driver_name, driver_car_type, driver_car_plate_no, driver_distance, appt_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        session = new SessionManager(mActivity);
        volleyQueue = Volley.newRequestQueue(mActivity);
        geocoder = new Geocoder(mActivity);
        // One PubNub client per fragment, with keys, origin and domain from VariableConstants and
        // cache busting turned off.
        pubnub = new Pubnub(VariableConstants.PUBNUB_PUBLISH_KEY, VariableConstants.PUBNUB_SUBSCRIBE_KEY);
        pubnub.setOrigin(VariableConstants.PUBNUB_ORIGIN);
        pubnub.setDomain(VariableConstants.PUBNUB_DOMAIN);
        pubnub.setCacheBusting(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.homepage, container, false);
        rootView = view;
        width = getResources().getDisplayMetrics().widthPixels;
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView needs each lifecycle call forwarded: onCreate here, then onResume, onPause and
        // onDestroy in the matching methods below.
        mapView.onCreate(savedInstanceState);
        googleMap = mapView.getMap();
        // a new view has a new map and empty car-type bars: the next a:2 fills them again,
        // and the booked driver's next position puts its marker on the new map
        response = null;
        marker_map.clear();
        marker_map_on_the_way.clear();
        marker_map_arrived.clear();
        marker_map_journey.clear();

        pubnubProgressDialog = (ProgressBar) view.findViewById(R.id.progressBar);
        Txt_Pickup = (TextView) view.findViewById(R.id.txt_pickup);
        pickup_Distance = (TextView) view.findViewById(R.id.txt_pickup_distance);
        show_address_relative = (RelativeLayout) view.findViewById(R.id.show_address_relative);
        show_addr_text_view = (TextView) view.findViewById(R.id.show_addr_text_view);
        setLocationArrow = (ImageView) view.findViewById(R.id.mid_pointer);
        pickup = (Button) view.findViewById(R.id.pickup);
        all_types_layout = (RelativeLayout) view.findViewById(R.id.relative_all_car_types);
        one_car_layout = (RelativeLayout) view.findViewById(R.id.one_car_layout);
        two_cars_layout = (RelativeLayout) view.findViewById(R.id.two_cars_layout);
        three_cars_layout = (RelativeLayout) view.findViewById(R.id.three_cars_layout);
        four_cars_layout = (RelativeLayout) view.findViewById(R.id.four_cars_layout);
        one_car_Type_Name = (TextView) view.findViewById(R.id.one_car_type_name);
        two_cars_Type1_Name = (TextView) view.findViewById(R.id.two_car_type1_name);
        two_cars_Type2_Name = (TextView) view.findViewById(R.id.two_car_type2_name);
        three_cars_Type1_Name = (TextView) view.findViewById(R.id.three_car_type1_name);
        three_cars_Type2_Name = (TextView) view.findViewById(R.id.three_car_type2_name);
        three_cars_Type3_Name = (TextView) view.findViewById(R.id.three_car_type3_name);
        four_cars_Type1_Name = (TextView) view.findViewById(R.id.four_cars_type1_name);
        four_cars_Type2_Name = (TextView) view.findViewById(R.id.four_cars_type2_name);
        four_cars_Type3_Name = (TextView) view.findViewById(R.id.four_cars_type3_name);
        four_cars_Type4_Name = (TextView) view.findViewById(R.id.four_cars_type4_name);
        two_cars_button1 = (Button) view.findViewById(R.id.two_cars_button1);
        two_cars_button2 = (Button) view.findViewById(R.id.two_cars_button2);
        three_cars_button1 = (Button) view.findViewById(R.id.three_cars_button1);
        three_cars_button2 = (Button) view.findViewById(R.id.three_cars_button2);
        three_cars_button3 = (Button) view.findViewById(R.id.three_cars_button3);
        four_cars_button1 = (Button) view.findViewById(R.id.four_cars_button1);
        four_cars_button2 = (Button) view.findViewById(R.id.four_cars_button2);
        four_cars_button3 = (Button) view.findViewById(R.id.four_cars_button3);
        four_cars_button4 = (Button) view.findViewById(R.id.four_cars_button4);
        image = (ImageView) view.findViewById(R.id.two_cars_iv_logo);
        three_image = (ImageView) view.findViewById(R.id.three_cars_iv_logo);
        four_image = (ImageView) view.findViewById(R.id.four_cars_iv_logo);
        now_later_layout = (LinearLayout) view.findViewById(R.id.now_later_layout);
        later_button = (Button) view.findViewById(R.id.later_button);
        booked_now_later = (TextView) view.findViewById(R.id.booking_for);
        farePromoLayouy = (LinearLayout) view.findViewById(R.id.fare_promo_layouy);
        Fare_Quote = (Button) view.findViewById(R.id.fare_quote);
        promo_code = (Button) view.findViewById(R.id.promo_code);
        relativePickupLocation = (RelativeLayout) view.findViewById(R.id.relative_pickup_location);
        Request_Pick_up_here = (Button) view.findViewById(R.id.request_pick_up_here);
        Relative_Card_Info = (RelativeLayout) view.findViewById(R.id.relative_card_info);
        Card_Info = (TextView) view.findViewById(R.id.card_info);
        Card_Image = (ImageView) view.findViewById(R.id.card_image);
        Relative_Dropoff_Location = (RelativeLayout) view.findViewById(R.id.relative_dropoff_location);
        Dropoff_Location_Address = (TextView) view.findViewById(R.id.dropoff_location_address);
        Relative_Pickup_Navigation = (RelativeLayout) view.findViewById(R.id.relative_pickup_navigation);
        driver_parent = (RelativeLayout) view.findViewById(R.id.driver_parent);
        Driver_Profile_Pic = (ImageView) view.findViewById(R.id.driver_profile_pic);
        driver_name = (TextView) view.findViewById(R.id.driver_name);
        driver_car_type = (TextView) view.findViewById(R.id.driver_car_type);
        driver_car_plate_no = (TextView) view.findViewById(R.id.driver_car_plate_no);
        driver_distance = (TextView) view.findViewById(R.id.driver_distance);
        appt_status = (TextView) view.findViewById(R.id.appt_status);
        cancel_trip = (Button) view.findViewById(R.id.cancel_trip);

        // Each type bar's image, buttons and layout get their own listener bound to this fragment;
        // the two layouts take raw touches rather than clicks.
        image.setOnClickListener(new HomePageFragmentClosure10(this));
        two_cars_button1.setOnClickListener(new HomePageFragmentClosure11(this));
        two_cars_button2.setOnClickListener(new HomePageFragmentClosure12(this));
        two_cars_layout.setOnTouchListener(new HomePageFragmentClosure13(this));
        three_image.setOnClickListener(new HomePageFragmentClosure14(this));
        three_cars_button1.setOnClickListener(new HomePageFragmentClosure15(this));
        three_cars_button2.setOnClickListener(new HomePageFragmentClosure16(this));
        three_cars_button3.setOnClickListener(new HomePageFragmentClosure17(this));
        three_cars_layout.setOnTouchListener(new HomePageFragmentClosure18(this));
        four_image.setOnClickListener(new HomePageFragmentClosure19(this));
        // the four-type buttons centre the selected-car image: half its width
        int offset = four_image.getLayoutParams().width / 2;
        four_cars_button1.setOnClickListener(new HomePageFragmentClosure20(this, offset));
        four_cars_button2.setOnClickListener(new HomePageFragmentClosure21(this, offset));
        four_cars_button3.setOnClickListener(new HomePageFragmentClosure22(this, offset));
        four_cars_button4.setOnClickListener(new HomePageFragmentClosure23(this, offset));
        // These six views share onClick, which tells them apart by reference.
        pickup.setOnClickListener(this);
        later_button.setOnClickListener(this);
        booked_now_later.setOnClickListener(this);
        promo_code.setOnClickListener(this);
        Relative_Card_Info.setOnClickListener(this);
        cancel_trip.setOnClickListener(this);
        // Lets the root view hold focus in touch mode, which it needs to receive the back key
        // through its key listener.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new HomePageFragmentClosure24(this));

        // The later-booking date defaults to today. Calendar.MONTH counts from 0, hence the +1, so
        // March is stored as "3".
        Calendar today = Calendar.getInstance();
        later_year = String.valueOf(today.get(Calendar.YEAR));
        later_month = String.valueOf(today.get(Calendar.MONTH) + 1);
        later_day = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        rootView.requestFocus();
        locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With neither provider on, the dialog is shown and the rest of onResume is skipped: no
        // updates, subscription, status request or timers.
        if (!gps && !network) {
            new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.Location_services_dialog_title)
                    .setMessage(R.string.GPS_should_be_enabled_message)
                    .setPositiveButton(R.string.go_to_settings, new HomePageFragmentClosure35())
                    .setNegativeButton(R.string.cancel, new HomePageFragmentClosure36())
                    .setCancelable(false)
                    .show();
            return;
        }
        // GPS is preferred when both are on; fixes come every 5 seconds with no minimum distance.
        locationManager.requestLocationUpdates(gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
                5000, 0, locationListener);
        try {
            // Subscribes to the session's own channel; a failure is only logged, and the rest of
            // onResume still runs.
            pubnub.subscribe(new String[] {session.getChannelName()}, new HomePageFragmentClosure2(this));
        } catch (PubnubException e) {
            Utility.printLog("subscribe to own channel failed: " + e);
        }
        AppStatus();
        // The publish timer fires at once and then every 5 seconds.
        startPublishingWithTimer();
        mapTimer = new Timer();
        // The map task first runs after 3 seconds, then every 3 seconds until onPause cancels it.
        mapTimer.schedule(new HomePageFragmentClosure44(this), 3000, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // The timers are null when onResume has returned early at the location dialog.
        if (publishTimer != null) {
            publishTimer.cancel();
        }
        if (mapTimer != null) {
            mapTimer.cancel();
        }
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // PubNub and the request queue are released only here, after the view is gone, since both
        // are made in onCreate.
        pubnub.shutdown();
        volleyQueue.stop();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; a click from any other view is ignored.
        if (v == pickup) {
            showPickupConfirmation();
        } else if (v == later_button) {
            showDateTimeDialog();
        } else if (v == booked_now_later) {
            showTimeDialog();
        } else if (v == promo_code) {
            showPromoDialog();
        } else if (v == Relative_Card_Info) {
            showPaymentDialog();
        } else if (v == cancel_trip) {
            cancelAppointment();
        }
    }

    // The pickup-confirmation state: the back key (HomePageFragmentClosure24) leaves it
    private void showPickupConfirmation() {
        // The flag is set first; the type bars, pointer and time buttons turn INVISIBLE and keep
        // their space while the confirmation views appear.
        isBackPressed = true;
        show_address_relative.setVisibility(View.INVISIBLE);
        Txt_Pickup.setVisibility(View.INVISIBLE);
        pickup.setVisibility(View.INVISIBLE);
        setLocationArrow.setVisibility(View.INVISIBLE);
        all_types_layout.setVisibility(View.INVISIBLE);
        now_later_layout.setVisibility(View.INVISIBLE);
        relativePickupLocation.setVisibility(View.VISIBLE);
        Request_Pick_up_here.setVisibility(View.VISIBLE);
        Fare_Quote.setVisibility(View.VISIBLE);
        farePromoLayouy.setVisibility(View.VISIBLE);
        Relative_Card_Info.setVisibility(View.VISIBLE);
        Card_Info.setVisibility(View.VISIBLE);
        Card_Image.setVisibility(View.VISIBLE);
        Relative_Dropoff_Location.setVisibility(View.VISIBLE);
        Relative_Pickup_Navigation.setVisibility(View.VISIBLE);
        // Focus goes back to the root view so its key listener still gets the back key in this
        // state.
        rootView.requestFocus();
    }

    /**
     * A plain Dialog with the given content layout; callers add the title and listeners and show
     * it.
     */
    private Dialog newDialog(int layout) {
        Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(layout);
        return dialog;
    }

    private void showDateTimeDialog() {
        Dialog dialog = newDialog(R.layout.picker_frag);
        dialog.setTitle(R.string.select_date_time);
        // The set button's listener receives both pickers and the dialog so it can read the choice
        // and close it.
        dialog.findViewById(R.id.btnSet).setOnClickListener(new HomePageFragmentClosure26(this,
                (TimePicker) dialog.findViewById(R.id.timePicker), (DatePicker) dialog.findViewById(R.id.datePicker), dialog));
        dialog.show();
    }

    private void showTimeDialog() {
        Dialog dialog = newDialog(R.layout.picker_frag);
        dialog.setTitle(R.string.select_date_time);
        // Same layout as showDateTimeDialog with the date picker hidden, so only the time can be
        // picked.
        dialog.findViewById(R.id.datePicker).setVisibility(View.GONE);
        dialog.findViewById(R.id.btnSet).setOnClickListener(new HomePageFragmentClosure25(this,
                (TimePicker) dialog.findViewById(R.id.timePicker), dialog));
        dialog.show();
    }

    private void showPromoDialog() {
        Dialog dialog = newDialog(R.layout.promo_code_layout);
        dialog.setTitle(R.string.enter_promo_code);
        // The apply button's listener receives the code field and the dialog; the cancel button
        // has its own listener.
        dialog.findViewById(R.id.apply_promo).setOnClickListener(new HomePageFragmentClosure27(this,
                (EditText) dialog.findViewById(R.id.et_promoCode), dialog));
        dialog.findViewById(R.id.cancel_promo).setOnClickListener(new HomePageFragmentClosure28(this, dialog));
        dialog.show();
    }

    private void showPaymentDialog() {
        Dialog dialog = newDialog(R.layout.payment_alert_show);
        dialog.setTitle(R.string.select_payment);
        dialog.findViewById(R.id.payment_cash).setOnClickListener(new HomePageFragmentClosure49(this, dialog));
        dialog.show();
    }

    private void showProgress(int msgId) {
        // Each call makes a new fragment under the "progress" tag, and dialogL keeps only the
        // newest one.
        dialogL = ProgressDialogFragment.newInstance(msgId);
        dialogL.show(getFragmentManager(), "progress");
    }

    void startPublishingWithTimer() {
        // Any running timer is cancelled first, so repeated calls from onResume and showHomeState
        // leave a single publish timer.
        if (publishTimer != null) {
            publishTimer.cancel();
        }
        publishTimer = new Timer();
        publishTimer.schedule(new HomePageFragmentClosure45(this), 0, 5000);
    }

    // The messages are written with unquoted keys; org.json reads them and PubNub sends proper JSON
    void _publish(String channel, String message) {
        try {
            pubnub.publish(channel, new JSONObject(message), new HomePageFragmentClosure(this));
        } catch (JSONException e) {
            Utility.printLog("_publish: not a JSON object: " + message);
        }
    }

    /**
     * Adds up left offsets from the view through its parents until it reaches rootView or a
     * non-View parent. For example, a button at 10 inside a bar at 40 in rootView gives 50.
     */
    int getRelativeLeft(View view) {
        if (view.getParent() == rootView || !(view.getParent() instanceof View)) {
            return view.getLeft();
        }
        return view.getLeft() + getRelativeLeft((View) view.getParent());
    }

    float bearingBetweenLatLngs(LatLng begin, LatLng end) {
        // Location.bearingTo gives the initial bearing in degrees east of true north, from -180 to
        // 180.
        return toLocation(begin).bearingTo(toLocation(end));
    }

    private static Location toLocation(LatLng latLng) {
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    private void animateMarker(Marker marker, LatLng to) {
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. The closure gets the start time, a linear
        // interpolator, the target, the start position and the marker.
        Handler handler = new Handler();
        handler.post(new HomePageFragmentClosure4(this, SystemClock.uptimeMillis(), new LinearInterpolator(),
                to, marker.getPosition(), marker, handler));
    }

    private String formatDistance(double km) {
        // Locale.US keeps a dot as the decimal mark; 2.36 gives "2.4" followed by the kilometer
        // abbreviation.
        return String.format(Locale.US, "%.1f %s", km, getString(R.string.kilometer_abbreviation));
    }

    // the drivers around of car types 1 to 4
    private List<HashMap<String, Location>> typeMarkers() {
        // Fixed order: index 0 is type 1, matching car_type_index and CAR_ICONS.
        return Arrays.asList(type1_markers, type2_markers, type3_markers, type4_markers);
    }

    /** Keeps the drivers of each car type of an a:2, plots those of the chosen type; returns the channels to subscribe. */
    ArrayList<String> StoreAllAvailableDrivers(PubnubResponseNew msg) {
        // Parallel lists, so index i addresses one car type in all three.
        List<HashMap<String, Location>> markers = typeMarkers();
        List<ArrayList<String>> channels = Arrays.asList(type1_channels_list, type2_channels_list, type3_channels_list, type4_channels_list);
        List<ArrayList<Double>> nearest = Arrays.asList(type1NearestDrivers, type2NearestDrivers, type3NearestDrivers, type4NearestDrivers);
        String[] distances = new String[4];
        ArrayList<String> new_channels = new ArrayList<>();
        // Only the first four groups of the message are read. A type missing from a shorter
        // message keeps its old collections and gets a null distance.
        for (int i = 0; i < msg.getMasArr().size() && i < 4; i++) {
            // A type's collections are emptied before refilling, so a driver absent from the
            // message drops out of the data.
            markers.get(i).clear();
            channels.get(i).clear();
            nearest.get(i).clear();
            for (Mas driver : msg.getMasArr().get(i).getMas()) {
                // A channel is returned at most once, and only if it is not in
                // old_subscribed_driver_channels.
                if (!old_subscribed_driver_channels.contains(driver.getChn()) && !new_channels.contains(driver.getChn())) {
                    new_channels.add(driver.getChn());
                }
                // The channel is used as the Location's provider name.
                Location location = new Location(driver.getChn());
                location.setLatitude(driver.getLt());
                location.setLongitude(driver.getLg());
                markers.get(i).put(driver.getChn(), location);
                channels.get(i).add(driver.getChn());
                nearest.get(i).add(driver.getD());
                // Only the chosen type gets markers: an unknown channel gets a new marker with the
                // type's icon, a known one slides to a changed position, and an unchanged one is
                // left alone.
                if (i == car_type_index) {
                    LatLng position = new LatLng(driver.getLt(), driver.getLg());
                    Marker marker = marker_map.get(driver.getChn());
                    if (marker == null) {
                        drivermarker = googleMap.addMarker(new MarkerOptions().position(position)
                                .icon(BitmapDescriptorFactory.fromResource(CAR_ICONS[i])));
                        marker_map.put(driver.getChn(), drivermarker);
                    } else if (!position.equals(marker.getPosition())) {
                        animateMarker(marker, position);
                    }
                }
            }
            // Sorting puts the nearest first; for example 3.2, 0.8 and 1.5 become 0.8, 1.5 and
            // 3.2, and the shown distance is "0.8" plus the kilometer abbreviation.
            Collections.sort(nearest.get(i));
            distances[i] = nearest.get(i).isEmpty() ? null : formatDistance(nearest.get(i).get(0));
        }
        Type1Distance = distances[0];
        Type2Distance = distances[1];
        Type3Distance = distances[2];
        Type4Distance = distances[3];
        // The pickup texts change only when the chosen type has a driver; otherwise the previous
        // distance stays on screen.
        if (distances[car_type_index] != null) {
            distance = distances[car_type_index];
            pickup_Distance.setText(distance);
            Txt_Pickup.setText(getString(R.string.set_pickup_location));
        }
        return new_channels;
    }

    /** An a:4 of a driver around: its marker moves there. */
    void UpdateDriverLocations(PubnubResponseNew msg) {
        // lt and lg arrive as strings; a value that is not a number throws NumberFormatException
        // out of this method.
        LatLng to = new LatLng(Double.parseDouble(msg.getLt()), Double.parseDouble(msg.getLg()));
        // The message carries no car type, so the channel is looked up in all four maps, and each
        // Location found is updated in place.
        for (HashMap<String, Location> markers : typeMarkers()) {
            Location location = markers.get(msg.getChn());
            if (location != null) {
                location.setLatitude(to.latitude);
                location.setLongitude(to.longitude);
            }
        }
        // Only drivers of the chosen type have a marker; others move in the data only.
        Marker marker = marker_map.get(msg.getChn());
        if (marker != null) {
            animateMarker(marker, to);
        }
    }

    private void moveBookedDriver(HashMap<String, Marker> markers, PubnubResponseNew msg) {
        // The position is stored in the session first, so CallGooglePlayServices and fetchAptData
        // see the latest one.
        session.storeLat_DOW(msg.getLt());
        session.storeLon_DOW(msg.getLg());
        LatLng to = new LatLng(Double.parseDouble(msg.getLt()), Double.parseDouble(msg.getLg()));
        Marker marker = markers.get(msg.getChn());
        // The first position in a state adds a black-car marker, and later ones animate it. Each
        // state has its own map, so markers from an earlier state are kept apart.
        if (marker == null) {
            markers.put(msg.getChn(), googleMap.addMarker(new MarkerOptions().position(to)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_caricon_black))));
        } else {
            animateMarker(marker, to);
        }
    }

    void UpdateDriverLocation_DriverOnTheWay(PubnubResponseNew msg) {
        moveBookedDriver(marker_map_on_the_way, msg);
    }

    void UpdatDriverLocation_DriverArrived(PubnubResponseNew msg) {
        moveBookedDriver(marker_map_arrived, msg);
    }

    void UpdateDriverLocation_JourneyStarted(PubnubResponseNew msg) {
        moveBookedDriver(marker_map_journey, msg);
    }

    /** The booking state on screen: the booked driver instead of the car types and the pickup. */
    void getCarDetails() {
        // Publishing stops while a booking is shown; showHomeState restarts it.
        if (publishTimer != null) {
            publishTimer.cancel();
        }
        all_types_layout.setVisibility(View.GONE);
        now_later_layout.setVisibility(View.GONE);
        pickup.setVisibility(View.GONE);
        Txt_Pickup.setVisibility(View.GONE);
        pickup_Distance.setVisibility(View.INVISIBLE);
        pubnubProgressDialog.setVisibility(View.INVISIBLE);
        driver_parent.setVisibility(View.VISIBLE);
        // The flags are checked in this order and only the first true one sets the status text;
        // with none set, the text is left as it was.
        if (session.isDriverOnWay()) {
            appt_status.setText(R.string.driver_on_the_way);
        } else if (session.isDriverOnArrived()) {
            appt_status.setText(R.string.confirmation);
        } else if (session.isTripBegin()) {
            appt_status.setText(R.string.journey_started_string);
        } else if (session.isInvoiceRaised()) {
            appt_status.setText(R.string.receipt);
        }
    }

    private void showHomeState() {
        // Every marker map is emptied together with googleMap.clear(), which removes the markers
        // themselves, so no map keeps a removed marker.
        driver_parent.setVisibility(View.GONE);
        all_types_layout.setVisibility(View.VISIBLE);
        now_later_layout.setVisibility(View.VISIBLE);
        pickup.setVisibility(View.VISIBLE);
        Txt_Pickup.setVisibility(View.VISIBLE);
        marker_map_on_the_way.clear();
        marker_map_arrived.clear();
        marker_map_journey.clear();
        marker_map.clear();
        googleMap.clear();
        // Restarts the 5-second publishing that getCarDetails stopped.
        startPublishingWithTimer();
    }

    private void clearBooking() {
        // Resets every booking key, the driver position and all four state flags, so getAppStatus
        // later sees no stored booking.
        session.storeBookingId(null);
        session.storeAptDate(null);
        session.storeDriverEmail(null);
        session.storeLat_DOW(null);
        session.storeLon_DOW(null);
        session.setDriverOnWay(false);
        session.setDriverArrived(false);
        session.setTripBegin(false);
        session.setInvoiceRaised(false);
    }

    void DriverCancelledAppointment() {
        // The booking is cleared and the car types come back before the dialog, which cannot be
        // dismissed without pressing OK.
        clearBooking();
        showHomeState();
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.driver_cancelled_booking)
                .setPositiveButton(R.string.ok, new HomePageFragmentClosure43(this))
                .setCancelable(false)
                .show();
    }

    void AppointmentCompleted_InvoiceRaised(PubnubResponseNew msg) {
        // Unlike a cancel, the booking id, date, email and driver position stay stored; only the
        // flags change, with the invoice flag on. This dialog shows the message's booking id and
        // can be dismissed.
        session.setDriverOnWay(false);
        session.setDriverArrived(false);
        session.setTripBegin(false);
        session.setInvoiceRaised(true);
        showHomeState();
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.receipt)
                .setMessage(getString(R.string.booking_id) + ": " + msg.getBid())
                .setPositiveButton(R.string.ok, new HomePageFragmentClosure43(this))
                .show();
    }

    void AppStatus() {
        // Posts to the app-status URL; the request and both of its listeners are closures bound to
        // this fragment.
        volleyQueue.add(new HomePageFragmentClosure48(this, Request.Method.POST, VariableConstants.getAppStatus_url,
                new HomePageFragmentClosure46(this), new HomePageFragmentClosure47(this)));
    }

    /** The app status answer: the booking in course, if any, goes into the session and onto the screen. */
    void getAppStatus(String json) {
        try {
            JSONObject answer = new JSONObject(json);
            JSONArray bookings = answer.optJSONArray("data");
            // An errFlag of "0" means success; any other value logs errMsg and changes nothing.
            if (!"0".equals(answer.getString("errFlag"))) {
                Utility.printLog("getAppStatus: " + answer.optString("errMsg"));
            } else if (bookings != null && bookings.length() > 0) {
                JSONObject booking = bookings.getJSONObject(0);
                String status = booking.getString("status");
                session.storeBookingId(booking.getString("bid"));
                session.storeAptDate(booking.getString("apptDt"));
                session.storeDriverEmail(booking.getString("email"));
                // Each status code sets one flag: 6 on the way, 7 arrived, 8 trip begun, 9
                // invoice; any other code leaves all four false.
                session.setDriverOnWay("6".equals(status));
                session.setDriverArrived("7".equals(status));
                session.setTripBegin("8".equals(status));
                session.setInvoiceRaised("9".equals(status));
                // The driver panel is shown first, and the details request then fills it.
                getCarDetails();
                getAppointmentDetails_Volley(session.getAptDate());
            } else if (session.getBookingId() != null) {
                clearBooking();
                showHomeState();
            }
        } catch (JSONException e) {
            Utility.printLog("getAppStatus: " + e);
        }
    }

    void getAppointmentDetails_Volley(String date) {
        // The same progress dialog is handed to both listeners.
        ProgressDialog dialog = ProgressDialog.show(mActivity, null, getString(R.string.please_wait));
        volleyQueue.add(new HomePageFragmentClosure39(this, Request.Method.POST, VariableConstants.getAppointmentDetails_url,
                new HomePageFragmentClosure37(this, dialog), new HomePageFragmentClosure38(this, dialog), date));
    }

    /** The appointment details: the booked driver, their car and picture. */
    void fetchAptData(String json) {
        try {
            JSONObject apt = new JSONObject(json);
            // Any errFlag other than "0" shows errMsg as a toast and leaves the panel unchanged.
            if (!"0".equals(apt.getString("errFlag"))) {
                Toast.makeText(mActivity, apt.getString("errMsg"), Toast.LENGTH_SHORT).show();
                return;
            }
            driver_name.setText(apt.getString("fName") + " " + apt.getString("lName"));
            driver_car_type.setText(apt.getString("model"));
            driver_car_plate_no.setText(apt.getString("plateNo"));
            // A position already stored from a driver message is kept; the details' lt and lg fill
            // it only when it is missing.
            if (session.getLat_DOW() == null || session.getLon_DOW() == null) {
                session.storeLat_DOW(apt.getString("lt"));
                session.storeLon_DOW(apt.getString("lg"));
            }
            // This has to run after the position is stored, because the task parses it in its
            // field initialisers.
            new CallGooglePlayServices().execute();
            SimpleImageLoadingListener listener;
            // The picture listener follows the state: one for on the way, one for arrived, and a
            // third for every other state.
            if (session.isDriverOnWay()) {
                listener = new HomePageFragmentClosure40(this);
            } else if (session.isDriverOnArrived()) {
                listener = new HomePageFragmentClosure41(this);
            } else {
                listener = new HomePageFragmentClosure42(this);
            }
            ImageLoader.getInstance().loadImage(apt.getString("pPic"), listener);
        } catch (JSONException e) {
            Utility.printLog("fetchAptData: " + e);
        }
    }

    private void cancelAppointment() {
        // The progress dialog is shown before the request is queued; getCancelInfo dismisses it.
        showProgress(R.string.cancelling);
        volleyQueue.add(new HomePageFragmentClosure34(this, Request.Method.POST, VariableConstants.getCancelAppointment_url,
                new HomePageFragmentClosure32(this), new HomePageFragmentClosure33(this)));
    }

    void getCancelInfo() {
        // errMsg is shown either way; only a success clears the booking and returns home.
        dialogL.dismiss();
        try {
            JSONObject answer = new JSONObject(getCancelResponse);
            if ("0".equals(answer.getString("errFlag"))) {
                clearBooking();
                showHomeState();
            }
            Toast.makeText(mActivity, answer.getString("errMsg"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            Utility.printLog("getCancelInfo: " + e);
        }
    }

    void ValidatePromoCode(String promoCode) {
        showProgress(R.string.please_wait);
        // The code is passed both to the request and to its success listener.
        volleyQueue.add(new HomePageFragmentClosure31(this, Request.Method.POST, VariableConstants.getValidatePromoCode_url,
                new HomePageFragmentClosure29(this, promoCode), new HomePageFragmentClosure30(this), promoCode));
    }

    /** Shows the pickup address of the map's centre. */
    class BackgroundGeocodingTaskNew extends AsyncTask<String, Void, String> {
        /**
         * The coordinates are taken when the task is built on the calling thread, so fixes that
         * arrive later do not change what is geocoded.
         */
        private final double latitude = currentLatitude;
        private final double longitude = currentLongitude;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Geocoder lookups block, hence the background thread. Only the first line of the
                // first address is used; no result or an IOException leaves the shown text as it
                // was.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                Utility.printLog("geocoding failed: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String address) {
            if (address != null) {
                show_addr_text_view.setText(address);
            }
        }
    }

    class BackgroundSubscribeChannels extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... channels) {
            try {
                // The subscribe call runs off the main thread, with the callback bound to this
                // fragment.
                pubnub.subscribe(channels, new HomePageFragmentClosure3(HomePageFragment.this));
            } catch (PubnubException e) {
                Utility.printLog("subscribe to drivers failed: " + e);
            }
            return null;
        }
    }

    class BackgroundUnSubscribeChannels extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... channels) {
            // Unsubscribes the given channels off the main thread.
            pubnub.unsubscribe(channels);
            return null;
        }
    }

    /** The booked driver's distance to the pickup. */
    class CallGooglePlayServices extends AsyncTask<Void, Void, Float> {
        /**
         * Both points are fixed when the task is built: the driver from the session strings, the
         * pickup from the last fix.
         */
        private final LatLng driver = new LatLng(Double.parseDouble(session.getLat_DOW()), Double.parseDouble(session.getLon_DOW()));
        private final LatLng pickupPoint = new LatLng(currentLatitude, currentLongitude);

        @Override
        protected Float doInBackground(Void... params) {
            // Location.distanceTo gives meters along the WGS84 ellipsoid.
            return toLocation(driver).distanceTo(toLocation(pickupPoint));
        }

        @Override
        protected void onPostExecute(Float meters) {
            // Meters divided by 1000 give kilometers; for example, 1840 m shows as "1.8" plus the
            // kilometer abbreviation.
            driver_distance.setText(formatDistance(meters / 1000));
        }
    }
}
