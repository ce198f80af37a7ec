// Stand-in for the HailYes web service and PubNub's network (neither can be had here): this part relays PubNub messages over PubNub's REST calls.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Speaks the REST calls of the PubNub Java client 3.7.10 (plain HTTP GET, every path segment URL-encoded):
 * <pre>
 * /publish/PUB/SUB/0/CHANNEL/0/JSON?uuid=..&amp;pnsdk=..   -> [1,"Sent","timetoken"]
 * /v2/subscribe/SUB/CH1,CH2/0?tt=TIMETOKEN&amp;tr=1&amp;uuid=.. -> {"t":{"t":"timetoken","r":1},"m":[{"c":ch,"d":msg,..},..]}
 * /v2/presence/sub_key/SUB/channel/CH1,CH2/leave       -> {"status":200,"message":"OK","action":"leave","service":"Presence"}
 * </pre>
 * Each published message is kept with a new, strictly increasing 17-digit timetoken. A subscribe with timetoken 0
 * answers at once with the current timetoken; any other waits until a message newer than its timetoken exists on one
 * of its channels, or about 5 seconds, and answers every such message.
 */
final class PubNubRelay implements HttpHandler {

    static final String PUBLISH_KEY = "pub-c-hailyes";
    static final String SUBSCRIBE_KEY = "sub-c-hailyes";
    private static final long LONG_POLL_MILLIS = 5000;
    private static final int REGION = 1;

    private record Message(long timetoken, String channel, JsonElement payload, String publisher) {
    }

    /** What a subscribe call answers: the messages it hands over and the timetoken to ask from next. */
    private record Delivery(List<Message> messages, long timetoken) {
    }

    private final BiConsumer<String, JsonElement> onPublish; // told of each message (channel, payload) before it is relayed
    private final List<Message> messages = new ArrayList<>(); // in timetoken order
    private long lastTimetoken;
    private boolean closed;
    private int pendingPolls; // subscribe calls not yet answered

    PubNubRelay(BiConsumer<String, JsonElement> onPublish) {
        this.onPublish = onPublish;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // ["", "publish", PUB, SUB, "0", CHANNEL, "0", MESSAGE] and so on, each segment decoded
        String[] path = Arrays.stream(exchange.getRequestURI().getRawPath().split("/", -1))
                .map(segment -> URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8))
                .toArray(String[]::new);
        Map<String, String> query = HailYesServer.parseForm(exchange.getRequestURI().getRawQuery());
        String call = String.join("/", Arrays.copyOfRange(path, 1, Math.min(path.length, 3)));
        try {
            if (path.length == 8 && path[1].equals("publish")) {
                publish(exchange, path[2], path[3], path[5], path[7], query.get("uuid"));
            } else if (path.length == 6 && call.equals("v2/subscribe")) {
                subscribe(exchange, path[3], path[4], query.getOrDefault("tt", "0"));
            } else if (path.length == 8 && call.equals("v2/presence") && path[5].equals("channel") && path[7].equals("leave")) {
                leave(exchange, path[4]);
            } else {
                HailYesServer.sendJson(exchange, 404, error(404, "Not Found"));
            }
        } catch (InterruptedException e) {
            exchange.close(); // the server is stopping
        }
    }

    /** Makes every waiting subscribe call answer at once with what it has, and waits (1 s at most) until they have. */
    synchronized void close() {
        closed = true;
        notifyAll();
        long deadline = System.currentTimeMillis() + 1000;
        try {
            while (pendingPolls > 0 && System.currentTimeMillis() < deadline) {
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void publish(HttpExchange exchange, String publishKey, String subscribeKey, String channel, String json,
                         String publisher) throws IOException {
        if (!publishKey.equals(PUBLISH_KEY) || !subscribeKey.equals(SUBSCRIBE_KEY)) {
            HailYesServer.sendJson(exchange, 400, JsonParser.parseString("[0,\"Invalid Key\"]"));
            return;
        }
        JsonElement payload;
        try {
            payload = JsonParser.parseString(json);
        } catch (JsonParseException e) {
            HailYesServer.sendJson(exchange, 400, JsonParser.parseString("[0,\"Invalid JSON\"]"));
            return;
        }
        onPublish.accept(channel, payload);
        long timetoken = store(channel, payload, publisher);
        JsonArray answer = new JsonArray();
        answer.add(1);
        answer.add("Sent");
        answer.add(String.valueOf(timetoken));
        HailYesServer.sendJson(exchange, 200, answer);
    }

    private void subscribe(HttpExchange exchange, String subscribeKey, String channelList, String timetoken)
            throws IOException, InterruptedException {
        if (!subscribeKey.equals(SUBSCRIBE_KEY)) {
            HailYesServer.sendJson(exchange, 400, error(400, "Invalid Subscribe Key"));
            return;
        }
        long after;
        try {
            after = Long.parseLong(timetoken);
        } catch (NumberFormatException e) {
            HailYesServer.sendJson(exchange, 400, error(400, "Invalid Timetoken"));
            return;
        }
        synchronized (this) {
            pendingPolls++;
        }
        try {
            Delivery delivery = awaitMessages(Set.of(channelList.split(",")), after);
            HailYesServer.sendJson(exchange, 200, answer(delivery));
        } finally {
            synchronized (this) {
                pendingPolls--;
                notifyAll();
            }
        }
    }

    /** {"t":{"t":"timetoken","r":1},"m":[{"a":"1","f":0,"i":uuid,"p":{"t":"timetoken","r":1},"k":SUB,"c":channel,"d":msg}]} */
    private static JsonObject answer(Delivery delivery) {
        JsonArray envelopes = new JsonArray();
        for (Message message : delivery.messages()) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("a", "1");
            envelope.addProperty("f", 0);
            if (message.publisher() != null) {
                envelope.addProperty("i", message.publisher());
            }
            envelope.add("p", timetokenObject(message.timetoken()));
            envelope.addProperty("k", SUBSCRIBE_KEY);
            envelope.addProperty("c", message.channel());
            envelope.add("d", message.payload());
            envelopes.add(envelope);
        }
        JsonObject answer = new JsonObject();
        answer.add("t", timetokenObject(delivery.timetoken()));
        answer.add("m", envelopes);
        return answer;
    }

    private static JsonObject timetokenObject(long timetoken) {
        JsonObject object = new JsonObject();
        object.addProperty("t", String.valueOf(timetoken));
        object.addProperty("r", REGION);
        return object;
    }

    private void leave(HttpExchange exchange, String subscribeKey) throws IOException {
        if (!subscribeKey.equals(SUBSCRIBE_KEY)) {
            HailYesServer.sendJson(exchange, 400, error(400, "Invalid Subscribe Key"));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("message", "OK");
        answer.addProperty("action", "leave");
        answer.addProperty("service", "Presence");
        HailYesServer.sendJson(exchange, 200, answer);
    }

    private static JsonObject error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.addProperty("error", true);
        return answer;
    }

    private synchronized long store(String channel, JsonElement payload, String publisher) {
        long timetoken = nextTimetokenNow();
        messages.add(new Message(timetoken, channel, payload, publisher));
        notifyAll();
        return timetoken;
    }

    /** Waits (unless after is 0) up to LONG_POLL_MILLIS for messages newer than after on those channels. */
    private synchronized Delivery awaitMessages(Set<String> channels, long after) throws InterruptedException {
        long deadline = System.currentTimeMillis() + LONG_POLL_MILLIS;
        while (true) {
            List<Message> newer = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0 && messages.get(i).timetoken() > after; i--) {
                if (channels.contains(messages.get(i).channel())) {
                    newer.add(0, messages.get(i));
                }
            }
            long left = deadline - System.currentTimeMillis();
            if (after == 0 || !newer.isEmpty() || closed || left <= 0) {
                // every message up to this new timetoken is already stored, so asking from it loses none
                return new Delivery(after == 0 ? List.of() : newer, nextTimetokenNow());
            }
            wait(left);
        }
    }

    /** PubNub-like 17-digit timetoken (tenths of microseconds since 1970), never the same twice. */
    private synchronized long nextTimetokenNow() {
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10_000);
        return lastTimetoken;
    }
}
