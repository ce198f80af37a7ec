// Stand-in for the HailYes web service and PubNub's network (neither can be had here): answers the app's /services/ calls from data.json and relays PubNub messages.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves, on one port, the HailYes web service (POST /services/NAME, form fields in, JSON with errFlag and errMsg
 * out), the driver pictures (GET /pics/FILE) and, through {@link PubNubRelay}, the PubNub REST calls of the app's
 * PubNub client. Every answer is worked out from the data file and the request; only an appointment's status
 * changes, in memory, when it is cancelled or a booking state for it is published on the passenger's channel.
 */
public final class HailYesServer {

    public static final String DEFAULT_DATA_FILE = "stubs/server/data.json";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final String SESSION_EXPIRED = "Session expired, please sign in again";
    private static final String CANCELLED = "5";
    private static final Set<String> CANCELLABLE = Set.of("6", "7");
    private static final Set<String> ONGOING = Set.of("6", "7", "8");
    private static final Set<String> BOOKING_STATES = Set.of("5", "6", "7", "8", "9");

    /** One web-service call: the posted form and the request's Host header in, the JSON answer out. */
    private interface Endpoint {
        JsonObject answer(Map<String, String> form, String host);
    }

    private final Path dataFolder;
    private final JsonObject passenger;
    private final JsonArray coupons;
    private final JsonObject appointment; // null when there is no booking
    private final Map<String, Endpoint> endpoints = Map.of(
            "checkCoupon", this::checkCoupon,
            "cancelAppointment", this::cancelAppointment,
            "getAppointmentDetails", this::getAppointmentDetails,
            "getApptStatus", this::getApptStatus,
            "getProfile", this::getProfile,
            "getRedeemedInfo", this::getRedeemedInfo);
    private final PubNubRelay relay = new PubNubRelay(this::published);
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer http;

    private HailYesServer(int port, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        dataFolder = dataFile.toAbsolutePath().getParent();
        passenger = data.getAsJsonObject("passenger");
        coupons = data.has("coupons") ? data.getAsJsonArray("coupons") : new JsonArray();
        JsonElement booking = data.get("appointment");
        appointment = booking == null || booking.isJsonNull() ? null : booking.getAsJsonObject();

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/services/", this::handleService);
        http.createContext("/pics/", this::handlePicture);
        http.createContext("/", relay);
        http.setExecutor(executor);
        http.start();
    }

    /** Loads the data file afresh (a path relative to the working directory) and serves on 127.0.0.1:port. */
    public static HailYesServer start(int port, String dataFile) throws IOException {
        return new HailYesServer(port, Path.of(dataFile));
    }

    /** Answers the pending long polls, closes every connection and frees the port at once. */
    public void stop() {
        relay.close();
        http.stop(0);
        executor.shutdownNow();
    }

    /** The data file's passenger object, every value as a string. */
    public Map<String, String> passenger() {
        Map<String, String> values = new LinkedHashMap<>();
        passenger.entrySet().forEach(entry -> values.put(entry.getKey(), entry.getValue().getAsString()));
        return values;
    }

    // ---- web service ----

    private void handleService(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/services/".length());
        Endpoint endpoint = endpoints.get(name);
        if (endpoint == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", "No such service: " + name);
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain; charset=UTF-8", "POST only");
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + http.getAddress().getPort();
        }
        JsonObject answer = signedIn(form) ? endpoint.answer(form, host) : answer("1", SESSION_EXPIRED);
        sendJson(exchange, 200, answer);
    }

    private boolean signedIn(Map<String, String> form) {
        return text(passenger, "sessionToken").equals(form.get("ent_sess_token"))
                && text(passenger, "deviceId").equals(form.get("ent_dev_id"));
    }

    private JsonObject checkCoupon(Map<String, String> form, String host) {
        String code = form.getOrDefault("ent_coupon", "").trim();
        for (JsonElement element : coupons) {
            JsonObject coupon = element.getAsJsonObject();
            if (text(coupon, "code").equalsIgnoreCase(code)) {
                return answer("0", "Promo code " + text(coupon, "code") + " applied: " + text(coupon, "discount") + " off");
            }
        }
        return answer("1", "Invalid promo code");
    }

    private synchronized JsonObject cancelAppointment(Map<String, String> form, String host) {
        if (!isBooking(form.get("ent_appnt_dt"), form.get("ent_dri_email"))
                || !CANCELLABLE.contains(text(appointment, "status"))) {
            return answer("1", "No booking to cancel");
        }
        appointment.addProperty("status", CANCELLED);
        return answer("0", "Your booking has been cancelled");
    }

    private synchronized JsonObject getAppointmentDetails(Map<String, String> form, String host) {
        if (!isBooking(form.get("ent_appnt_dt"), form.get("ent_email"))
                || CANCELLED.equals(text(appointment, "status"))) {
            return answer("1", "Appointment not found");
        }
        JsonObject driver = appointment.getAsJsonObject("driver");
        JsonObject answer = answer("0", "Appointment details");
        for (String key : new String[] {"bid", "apptDt", "status"}) {
            answer.addProperty(key, text(appointment, key));
        }
        for (String key : new String[] {"fName", "lName", "email", "model", "plateNo"}) {
            answer.addProperty(key, text(driver, key));
        }
        answer.addProperty("lt", driver.get("lt").getAsDouble());
        answer.addProperty("lg", driver.get("lg").getAsDouble());
        answer.addProperty("pPic", "http://" + host + "/pics/" + text(driver, "pic"));
        return answer;
    }

    private synchronized JsonObject getApptStatus(Map<String, String> form, String host) {
        String date = form.get("ent_appnt_dt");
        JsonArray bookings = new JsonArray();
        if (appointment != null && ONGOING.contains(text(appointment, "status"))
                && (date == null || date.isEmpty() || date.equals(text(appointment, "apptDt")))) {
            JsonObject booking = new JsonObject();
            booking.addProperty("bid", text(appointment, "bid"));
            booking.addProperty("apptDt", text(appointment, "apptDt"));
            booking.addProperty("email", text(appointment.getAsJsonObject("driver"), "email"));
            booking.addProperty("status", text(appointment, "status"));
            bookings.add(booking);
        }
        JsonObject answer = answer("0", bookings.isEmpty() ? "No bookings" : bookings.size() + " booking");
        answer.add("data", bookings);
        return answer;
    }

    private JsonObject getProfile(Map<String, String> form, String host) {
        JsonObject answer = answer("0", "Profile of " + text(passenger, "fName") + " " + text(passenger, "lName"));
        for (String key : new String[] {"fName", "lName", "email", "phone"}) {
            answer.addProperty(key, text(passenger, key));
        }
        return answer;
    }

    private JsonObject getRedeemedInfo(Map<String, String> form, String host) {
        JsonArray redeemed = new JsonArray();
        for (JsonElement element : coupons) {
            JsonObject coupon = element.getAsJsonObject();
            if (coupon.has("redeemed") && coupon.get("redeemed").getAsBoolean()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("code", text(coupon, "code"));
                entry.addProperty("discount", text(coupon, "discount"));
                redeemed.add(entry);
            }
        }
        JsonObject answer = answer("0", redeemed.size() + " redeemed coupon" + (redeemed.size() == 1 ? "" : "s"));
        answer.add("coupons", redeemed);
        return answer;
    }

    /** A booking state (a 5 to 9) published on the passenger's channel with the booking's id becomes its status. */
    private synchronized void published(String channel, JsonElement message) {
        if (appointment != null && channel.equals(text(passenger, "channel")) && message.isJsonObject()) {
            JsonObject state = message.getAsJsonObject();
            if (BOOKING_STATES.contains(text(state, "a")) && text(appointment, "bid").equals(text(state, "bid"))) {
                appointment.addProperty("status", text(state, "a"));
            }
        }
    }

    /** Whether the booking has that date and that driver's email. */
    private boolean isBooking(String date, String driverEmail) {
        return appointment != null
                && text(appointment, "apptDt").equals(date)
                && text(appointment.getAsJsonObject("driver"), "email").equalsIgnoreCase(driverEmail);
    }

    private static JsonObject answer(String errFlag, String errMsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errFlag", errFlag);
        answer.addProperty("errMsg", errMsg);
        return answer;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // ---- driver pictures ----

    private void handlePicture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pics/".length());
        Path file = dataFolder.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || !file.startsWith(dataFolder) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=UTF-8", "No such picture: " + name);
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    // ---- HTTP helpers, shared with the relay ----

    /** Decodes "a=1&b=2" (a form body or a query string) as UTF-8. */
    static Map<String, String> parseForm(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", GSON.toJson(json));
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        try (InputStream request = exchange.getRequestBody(); OutputStream response = exchange.getResponseBody()) {
            request.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            response.write(body);
        }
    }
}
