package com.draralor.hailyes;

/**
 * Where the app finds its web service and PubNub's network. Both point at this machine, where the
 * stand-in server of stubs/server answers; the system properties hailyes.host and hailyes.port move them.
 */
public class VariableConstants {

    public static final String SERVER_HOST = System.getProperty("hailyes.host", "127.0.0.1");
    public static final int SERVER_PORT = Integer.getInteger("hailyes.port", 8642);

    public static final String hostUrl = "http://" + SERVER_HOST + ":" + SERVER_PORT + "/services/";
    public static final String getValidatePromoCode_url = hostUrl + "checkCoupon";
    public static final String getCancelAppointment_url = hostUrl + "cancelAppointment";
    public static final String getAppointmentDetails_url = hostUrl + "getAppointmentDetails";
    public static final String getAppStatus_url = hostUrl + "getApptStatus";
    public static final String getProfile_url = hostUrl + "getProfile";
    public static final String getRedeemedInfo_url = hostUrl + "getRedeemedInfo";

    public static final String PUBNUB_PUBLISH_KEY = "pub-c-hailyes";
    public static final String PUBNUB_SUBSCRIBE_KEY = "sub-c-hailyes";
    // PubNub's client builds its address as "http://" + origin + "." + domain
    public static final String PUBNUB_ORIGIN = SERVER_HOST.substring(0, SERVER_HOST.lastIndexOf('.'));
    public static final String PUBNUB_DOMAIN = SERVER_HOST.substring(SERVER_HOST.lastIndexOf('.') + 1) + ":" + SERVER_PORT;
}
