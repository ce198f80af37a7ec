/*
 * Keeps the signed-in passenger's session and the current booking's state in one private
 * SharedPreferences file. Each value has a store method and a get method under a fixed key. Unset
 * strings read as null and unset flags read as false. Every SessionManager opens the same named
 * file, so all instances see the same values.
 */
package com.draralor.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in passenger and the state of the current booking, kept in SharedPreferences. */
public class SessionManager {

    /**
     * Renaming this file would leave earlier stored values unread.
     */
    private static final String PREF_NAME = "HailYesSession";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        // commit() writes synchronously on the calling thread, so a following get sees the value.
        // Each store opens its own editor, so storing several values costs several writes.
        pref.edit().putString(key, value).commit();
    }

    private void putBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).commit();
    }

    public void storeSessionToken(String token) { putString("session_token", token); }
    public String getSessionToken() { return pref.getString("session_token", null); }

    public void storeDeviceId(String deviceId) { putString("device_id", deviceId); }
    public String getDeviceId() { return pref.getString("device_id", null); }

    public void storeLoginId(String loginId) { putString("login_id", loginId); }
    public String getLoginId() { return pref.getString("login_id", null); }

    public void storeChannelName(String channel) { putString("channel_name", channel); }
    public String getChannelName() { return pref.getString("channel_name", null); }

    public void storeServerChannel(String channel) { putString("server_channel", channel); }
    public String getServerChannel() { return pref.getString("server_channel", null); }

    public void storeBookingId(String bookingId) { putString("booking_id", bookingId); }
    public String getBookingId() { return pref.getString("booking_id", null); }

    public void storeAptDate(String date) { putString("apt_date", date); }
    public String getAptDate() { return pref.getString("apt_date", null); }

    public void storeDriverEmail(String email) { putString("driver_email", email); }
    public String getDriverEmail() { return pref.getString("driver_email", null); }

    public void storeCarTypes(String carTypes) { putString("car_types", carTypes); }
    /**
     * Kept as raw JSON text. HomePagePopUp parses it into a LoginResponse by its "types" key.
     */
    public String getCarTypes() { return pref.getString("car_types", null); }

    // the booked driver's last known position
    public void storeLat_DOW(String lat) { putString("lat_dow", lat); }
    /**
     * Stored and returned as text, so callers parse the coordinate themselves.
     */
    public String getLat_DOW() { return pref.getString("lat_dow", null); }

    public void storeLon_DOW(String lon) { putString("lon_dow", lon); }
    public String getLon_DOW() { return pref.getString("lon_dow", null); }

    /**
     * The four booking flags are written one at a time, and nothing here links them. Setting one
     * leaves the others as they were, so callers must reset each flag themselves.
     */
    public void setDriverOnWay(boolean value) { putBoolean("driver_on_way", value); }
    public boolean isDriverOnWay() { return pref.getBoolean("driver_on_way", false); }

    public void setDriverArrived(boolean value) { putBoolean("driver_arrived", value); }
    public boolean isDriverOnArrived() { return pref.getBoolean("driver_arrived", false); }

    public void setTripBegin(boolean value) { putBoolean("trip_begin", value); }
    public boolean isTripBegin() { return pref.getBoolean("trip_begin", false); }

    public void setInvoiceRaised(boolean value) { putBoolean("invoice_raised", value); }
    public boolean isInvoiceRaised() { return pref.getBoolean("invoice_raised", false); }
}
