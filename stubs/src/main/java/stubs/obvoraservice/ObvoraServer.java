// Stand-in for the messaging SDK's own backend (its mobile REST API under /api/mobile/), which is not
// reachable from here. A small HTTP server on a free localhost port that keeps in memory what the SDK
// sends: devices and their sessions, users (profile, attributes, counters, privacy, push and location
// switches, events, actions, screen records, geofence/beacon events), the inbox (cards, talks, their
// messages, archive), geofences, beacons and uploaded app logs. Every request must carry the app's token
// ("Authorization: Token token=<sha256(app id + app key)>") and name its device and user.
package stubs.obvoraservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ObvoraServer {
    /** Inbox entries per page when the request does not say. */
    static final int PER_PAGE = 10;

    private static class Device {
        String alias;
        String pushToken = "";
        boolean sessionActive;
    }

    private static class Item {
        final String type;
        final String guid;
        final String inboxItemGuid;
        final String contentGuid;
        final String title;
        final JSONObject attrs;
        JSONArray front;
        JSONObject back;
        final List<JSONObject> messages = new ArrayList<>();
        long updatedAt;
        boolean campaignUnread = true;
        int userMessagesUnread;
        boolean archived;

        Item(String type, String guid, String inboxItemGuid, String contentGuid, String title, JSONObject attrs, long at) {
            this.type = type;
            this.guid = guid;
            this.inboxItemGuid = inboxItemGuid;
            this.contentGuid = contentGuid;
            this.title = title;
            this.attrs = attrs;
            this.updatedAt = at;
        }
    }

    private static class User {
        final JSONObject profile = new JSONObject();
        final JSONObject attributes = new JSONObject();
        final JSONArray events = new JSONArray();
        final JSONArray actions = new JSONArray();
        final JSONArray screenRecords = new JSONArray();
        final JSONArray geofenceEvents = new JSONArray();
        final JSONArray beaconEvents = new JSONArray();
        final List<Item> inbox = new ArrayList<>();
        final List<JSONObject> pendingInApps = new ArrayList<>();
        String privacy = "subscribe";
        boolean optedOutOfPush;
        boolean locationTracking = true;
        int sessionsStarted;
        int sessionsEnded;
        int logouts;
        boolean deleted;
    }

    private final String appToken;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final List<JSONObject> geofences = new ArrayList<>();
    private final List<JSONObject> beacons = new ArrayList<>();
    private final Map<String, JSONObject> eventInApps = new HashMap<>();
    private final JSONArray appLogs = new JSONArray();
    private volatile boolean available = true;
    private long clock = 1_700_000_000L;
    private int serial;
    private HttpServer server;

    /** The app this server knows: only requests with its token are served. */
    public ObvoraServer(String appId, String appKey) {
        appToken = sha256(appId + appKey);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/mobile/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The server URL the SDK's setting is given (scheme, host and port). */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    // Seeding: what the app's team would set up on the real backend.

    /** A campaign card in the user's inbox; returns its campaign guid. */
    public synchronized String addCard(String alias, String title, JSONObject frontCallToActionAttrs) {
        String n = String.valueOf(++serial);
        user(alias).inbox.add(new Item("card", "card-" + n, "item-" + n, "campaign-" + n, title, frontCallToActionAttrs, ++clock));
        return "campaign-" + n;
    }

    /**
     * A campaign card with its front blocks (type, content, url) and its back (admin_name,
     * personal_message, buttons of text and call_to_action_attrs); returns its campaign guid.
     */
    public synchronized String addCard(String alias, String title, JSONObject frontCallToActionAttrs, JSONArray front, JSONObject back) {
        String campaignGuid = addCard(alias, title, frontCallToActionAttrs);
        Item card = find(user(alias), campaignGuid);
        card.front = front;
        card.back = back;
        return campaignGuid;
    }

    /** A message of the app's team in a card's thread or a talk; the user has it unread. */
    public synchronized void addAdminMessage(String alias, String contentGuid, String text) {
        Item item = find(user(alias), contentGuid);
        if (item == null) throw new IllegalArgumentException("No inbox item " + contentGuid);
        item.messages.add(message(true, "Team", text));
        item.userMessagesUnread++;
        item.updatedAt = clock;
    }

    public synchronized void addGeofence(String guid, String name, double lat, double lng, double radius) {
        geofences.add(json("guid", guid, "name", name, "tag", "", "latitude", lat, "longitude", lng, "radius", radius));
    }

    /** A beacon region (proximity uuid, major, minor) the devices are to monitor. */
    public synchronized void addBeacon(String uuid, String major, String minor) {
        beacons.add(json("uuid", uuid, "major", major, "minor", minor));
    }

    /** An in-app campaign sent in answer to the named custom event. */
    public synchronized void addInAppForEvent(String eventName, JSONObject inApp) {
        eventInApps.put(eventName, inApp);
    }

    /** An in-app campaign delivered with the user's next session start. */
    public synchronized void addInAppForNextSession(String alias, JSONObject inApp) {
        user(alias).pendingInApps.add(inApp);
    }

    /** Down for maintenance: every request gets 503 until it is back. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /** The user is deleted on the backend: their requests get 410 from now on. */
    public synchronized void deleteUser(String alias) {
        user(alias).deleted = true;
    }

    // What the server holds (for checks).

    /** Everything kept for the user, as JSON. */
    public synchronized JSONObject userState(String alias) {
        User user = users.get(alias);
        if (user == null) return null;
        JSONArray inbox = new JSONArray();
        for (Item item : user.inbox) {
            JSONObject o = itemJson(item);
            put(o, "archived", item.archived);
            put(o, "messages", new JSONArray(item.messages));
            inbox.put(o);
        }
        return json("profile", user.profile, "attributes", user.attributes, "events", user.events,
                "actions", user.actions, "screen_records", user.screenRecords, "geofence_events", user.geofenceEvents,
                "beacon_events", user.beaconEvents, "privacy", user.privacy, "opted_out_of_push", user.optedOutOfPush,
                "location_tracking", user.locationTracking, "sessions_started", user.sessionsStarted,
                "sessions_ended", user.sessionsEnded, "logouts", user.logouts, "inbox", inbox);
    }

    /** Whether a session of this device is open, and for which user ("" if none). */
    public synchronized String activeSessionAlias(String deviceGuid) {
        Device device = devices.get(deviceGuid);
        return (device != null && device.sessionActive) ? device.alias : "";
    }

    public synchronized String pushToken(String deviceGuid) {
        Device device = devices.get(deviceGuid);
        return device == null ? null : device.pushToken;
    }

    public synchronized List<JSONObject> appLogs() {
        List<JSONObject> logs = new ArrayList<>();
        for (int i = 0; i < appLogs.length(); i++) logs.add(appLogs.optJSONObject(i));
        return logs;
    }

    // Requests.

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!available) {
                send(exchange, 503, json("error", "Service unavailable"));
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.equals("Token token=" + appToken)) {
                send(exchange, 401, json("error", "Unauthorized"));
                return;
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            JSONObject in;
            try {
                in = "GET".equals(method) ? query(exchange.getRequestURI().getRawQuery())
                        : new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 400, json("error", "The request is not valid JSON"));
                return;
            }
            String expected = ROUTES.get(path);
            if (expected == null) {
                send(exchange, 404, json("error", "No such path"));
                return;
            }
            if (!expected.equals(method)) {
                send(exchange, 405, json("error", "Use " + expected));
                return;
            }
            if (path.endsWith("/app_logs")) {
                synchronized (this) {
                    appLog(exchange, in);
                }
                return;
            }
            // Session and update bodies name the device inside "device", the others at the top.
            JSONObject deviceJson = in.optJSONObject("device");
            String deviceGuid = in.optString("guid", deviceJson == null ? "" : deviceJson.optString("guid", ""));
            String alias = in.optString("alias", null);
            if (deviceGuid.isEmpty() || alias == null) {
                send(exchange, 422, json("error", "guid and alias are required"));
                return;
            }
            synchronized (this) {
                User user = user(alias);
                if (user.deleted) {
                    send(exchange, 410, json("error", "User deleted"));
                    return;
                }
                route(exchange, path.substring("/api/mobile/".length()), in, deviceGuid, alias, user);
            }
        } catch (JSONException | NumberFormatException e) {
            send(exchange, 422, json("error", e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    private static final Map<String, String> ROUTES = new LinkedHashMap<>();

    static {
        String[][] routes = {
                {"v4/sessions/start", "POST"}, {"v4/sessions/end", "POST"}, {"v4/users/update", "POST"},
                {"v4/localizations/data", "GET"}, {"v2/general/send_in_app_events", "POST"},
                {"v2/general/set_alias", "PUT"}, {"v2/general/send_geofence_event", "POST"},
                {"v2/general/send_beacon_event", "POST"}, {"v2/general/logout", "POST"},
                {"v2/general/update_push_preferences", "PUT"}, {"v2/general/update_location_tracking", "PUT"},
                {"v2/general/privacy", "PUT"}, {"v2/general/archive", "PUT"}, {"v2/general/app_logs", "POST"},
                {"v2/messages/get_inbox", "GET"}, {"v2/messages/get_inbox_item", "GET"},
                {"v2/messages/get_messages", "GET"}, {"v2/messages/create_message", "POST"},
                {"v2/messages/create_talk", "POST"},
        };
        for (String[] route : routes) ROUTES.put("/api/mobile/" + route[0], route[1]);
    }

    private void route(HttpExchange exchange, String path, JSONObject in, String deviceGuid, String alias, User user)
            throws IOException, JSONException {
        Device device = devices.get(deviceGuid);
        switch (path) {
            case "v4/sessions/start": {
                if (device == null) {
                    device = new Device();
                    devices.put(deviceGuid, device);
                }
                device.alias = alias;
                device.sessionActive = true;
                device.pushToken = in.getJSONObject("device").optString("push_token", "");
                user.sessionsStarted++;
                JSONObject out = json("opted_out_of_push", user.optedOutOfPush, "user_avatar_url", "");
                if (in.optBoolean("in_app_enabled") && !user.pendingInApps.isEmpty()) {
                    out.put("in_app_notification", user.pendingInApps.remove(0));
                }
                send(exchange, 200, out);
                return;
            }
            case "v4/sessions/end":
                if (device == null || !device.sessionActive || !alias.equals(device.alias)) {
                    send(exchange, 409, json("error", "No session of this user on this device"));
                    return;
                }
                applyUpdates(user, in);
                device.sessionActive = false;
                user.sessionsEnded++;
                send(exchange, 200, new JSONObject());
                return;
            case "v4/users/update":
                applyUpdates(user, in);
                send(exchange, 200, new JSONObject());
                return;
            case "v4/localizations/data": {
                Double.parseDouble(in.getString("latitude"));
                Double.parseDouble(in.getString("longitude"));
                send(exchange, 200, json("geofences", new JSONArray(geofences), "beacons", new JSONArray(beacons)));
                return;
            }
            case "v2/general/send_in_app_events": {
                JSONArray events = in.getJSONArray("events");
                JSONObject answer = new JSONObject();
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    if (event.optString("name").isEmpty()) throw new JSONException("An event needs a name");
                    Long.parseLong(event.getString("ts"));
                }
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    user.events.put(event);
                    JSONObject inApp = eventInApps.get(event.getString("name"));
                    if (inApp != null) answer = inApp;
                }
                send(exchange, 200, answer);
                return;
            }
            case "v2/general/set_alias":
                send(exchange, 200, new JSONObject());
                return;
            case "v2/general/send_geofence_event": {
                int event = in.getInt("event");
                if (event != 1 && event != 2) throw new JSONException("event is 1 (enter) or 2 (exit)");
                if (!hasGeofence(in.getString("geofence_guid"))) {
                    send(exchange, 404, json("error", "No such geofence"));
                    return;
                }
                user.geofenceEvents.put(in);
                send(exchange, 200, new JSONObject());
                return;
            }
            case "v2/general/send_beacon_event":
                in.getString("uuid");
                in.getString("major");
                in.getString("minor");
                in.getString("event");
                user.beaconEvents.put(in);
                send(exchange, 200, new JSONObject());
                return;
            case "v2/general/logout":
                if (device != null && alias.equals(device.alias)) {
                    device.sessionActive = false;
                    device.alias = null;
                }
                user.logouts++;
                send(exchange, 200, new JSONObject());
                return;
            case "v2/general/update_push_preferences":
                user.optedOutOfPush = in.getBoolean("opted_out_of_push");
                send(exchange, 200, new JSONObject());
                return;
            case "v2/general/update_location_tracking":
                user.locationTracking = in.getBoolean("enabled");
                send(exchange, 200, new JSONObject());
                return;
            case "v2/general/privacy": {
                String privacy = in.getString("privacy");
                if (!privacy.equals("subscribe") && !privacy.equals("unsubscribe")) {
                    throw new JSONException("privacy is subscribe or unsubscribe");
                }
                user.privacy = privacy;
                send(exchange, 200, new JSONObject());
                return;
            }
            case "v2/general/archive": {
                Item item = find(user, in.getString("item_guid"));
                if (item == null || item.archived || !item.type.equals(in.getString("type"))) {
                    send(exchange, 404, json("error", "No such inbox item"));
                    return;
                }
                item.archived = true;
                send(exchange, 200, new JSONObject());
                return;
            }
            case "v2/messages/get_inbox":
                inbox(exchange, in, user);
                return;
            case "v2/messages/get_inbox_item": {
                Item item = find(user, in.getString("item_guid"));
                String type = in.getString("type");
                if (item == null || item.archived || !(type.equals(item.type) || type.equals("campaign") && item.type.equals("card"))) {
                    send(exchange, 404, json("error", "No such inbox item"));
                    return;
                }
                send(exchange, 200, itemJson(item));
                return;
            }
            case "v2/messages/get_messages": {
                Item item = find(user, in.getString("campaign_guid"));
                if (item == null || item.type.equals("talk") != Boolean.parseBoolean(in.getString("is_talk"))) {
                    send(exchange, 404, json("error", "No such conversation"));
                    return;
                }
                item.userMessagesUnread = 0;
                item.campaignUnread = false;
                send(exchange, 200, json("messages", new JSONArray(item.messages), "subject", item.title));
                return;
            }
            case "v2/messages/create_message": {
                Item item = find(user, in.getString("campaign_guid"));
                String content = in.getString("content");
                if (item == null || item.type.equals("talk") != in.getBoolean("is_talk")) {
                    send(exchange, 404, json("error", "No such conversation"));
                    return;
                }
                if (content.trim().isEmpty()) throw new JSONException("content is empty");
                JSONObject message = message(false, alias, content);
                item.messages.add(message);
                item.updatedAt = clock;
                send(exchange, 200, message);
                return;
            }
            case "v2/messages/create_talk": {
                String subject = in.getString("subject");
                String text = in.getString("message");
                if (in.getString("category").isEmpty() || subject.trim().isEmpty() || text.trim().isEmpty()) {
                    throw new JSONException("category, subject and message are required");
                }
                String n = String.valueOf(++serial);
                Item talk = new Item("talk", "talk-" + n, "item-" + n, "talk-" + n, subject, null, ++clock);
                talk.campaignUnread = false;
                talk.messages.add(message(false, alias, text));
                user.inbox.add(talk);
                send(exchange, 200, json("guid", talk.guid, "subject", subject));
                return;
            }
            default:
                send(exchange, 404, json("error", "No such path"));
        }
    }

    private void inbox(HttpExchange exchange, JSONObject in, User user) throws IOException, JSONException {
        int page = Integer.parseInt(in.optString("page", "1"));
        int perPage = Integer.parseInt(in.optString("per_page", String.valueOf(PER_PAGE)));
        if (page < 1 || perPage < 0) throw new JSONException("page starts at 1");
        List<Item> shown = new ArrayList<>();
        int unread = 0;
        for (Item item : user.inbox) {
            if (item.archived) continue;
            shown.add(item);
            if (item.userMessagesUnread > 0 || item.type.equals("card") && item.campaignUnread) unread++;
        }
        shown.sort((a, b) -> Long.compare(b.updatedAt, a.updatedAt));
        JSONArray feed = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(shown.size(), page * perPage); i++) {
            feed.put(itemJson(shown.get(i)));
        }
        send(exchange, 200, json("feed", feed, "total_unread", unread));
    }

    private void appLog(HttpExchange exchange, JSONObject in) throws IOException, JSONException {
        // The app's id and key are in the log only when the app set them in code (not from its manifest).
        String appId = in.optString("pulsate_app_id", "");
        String appKey = in.optString("pulsate_api_key", "");
        boolean namesThisApp = (appId.isEmpty() && appKey.isEmpty()) || sha256(appId + appKey).equals(appToken);
        if (!namesThisApp || !appToken.equals(in.getString("pulsate_api_access_token"))) {
            send(exchange, 401, json("error", "The log names another app"));
            return;
        }
        in.getString("message_type");
        appLogs.put(in);
        send(exchange, 200, new JSONObject());
    }

    /** Profile, attribute updates ("update", "increment", "decrement"), actions and screen records. */
    private void applyUpdates(User user, JSONObject in) throws JSONException {
        JSONObject profile = in.getJSONObject("user");
        JSONObject attributes = new JSONObject(); // the updated attributes, kept apart until all is checked
        JSONArray updates = in.optJSONArray("user_updates");
        for (int i = 0; updates != null && i < updates.length(); i++) {
            JSONObject update = updates.getJSONObject(i);
            String name = update.getString("name");
            String value = update.getString("value");
            long count = (attributes.has(name) ? attributes : user.attributes).optLong(name);
            switch (update.getString("update_type")) {
                case "update":
                    attributes.put(name, typed(value, update.getString("value_type")));
                    break;
                case "increment":
                    attributes.put(name, count + Long.parseLong(value));
                    break;
                case "decrement":
                    attributes.put(name, count - Long.parseLong(value));
                    break;
                default:
                    throw new JSONException("Unknown update_type " + update.getString("update_type"));
            }
        }
        JSONArray actions = in.optJSONArray("user_actions");
        for (int i = 0; actions != null && i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            action.getString("guid");
            action.getString("action");
        }
        JSONArray records = in.optJSONArray("screen_records");
        for (int i = 0; records != null && i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.getString("name").isEmpty() || record.getDouble("time_spent") < 0) {
                throw new JSONException("A screen record needs a name and a time spent");
            }
        }
        // All checked: only now is anything stored, so a refused request keeps nothing.
        for (java.util.Iterator<String> keys = profile.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!profile.isNull(key)) user.profile.put(key, profile.get(key));
        }
        for (java.util.Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            user.attributes.put(key, attributes.get(key));
        }
        for (int i = 0; actions != null && i < actions.length(); i++) user.actions.put(actions.getJSONObject(i));
        for (int i = 0; records != null && i < records.length(); i++) user.screenRecords.put(records.getJSONObject(i));
    }

    private static Object typed(String value, String type) {
        switch (type) {
            case "Integer": return Long.parseLong(value);
            case "Float": return Double.parseDouble(value);
            case "Boolean": return Boolean.parseBoolean(value);
            default: return value;
        }
    }

    private boolean hasGeofence(String guid) {
        for (JSONObject geofence : geofences) {
            if (geofence.optString("guid").equals(guid)) return true;
        }
        return false;
    }

    private User user(String alias) {
        return users.computeIfAbsent(alias, a -> new User());
    }

    private static Item find(User user, String contentGuid) {
        for (Item item : user.inbox) {
            if (item.contentGuid.equals(contentGuid)) return item;
        }
        return null;
    }

    private JSONObject message(boolean admin, String sender, String content) {
        return json("guid", "message-" + (++serial), "content", content, "is_admin", admin,
                "sender_name", sender, "created_at", ++clock);
    }

    private static JSONObject itemJson(Item item) {
        if (item.type.equals("talk")) {
            String last = item.messages.isEmpty() ? "" : item.messages.get(item.messages.size() - 1).optString("content");
            return json("type", "talk", "guid", item.guid, "inbox_item_guid", item.inboxItemGuid,
                    "user_messages_unread", item.userMessagesUnread, "subject", item.title, "last_message", last,
                    "updated_at", item.updatedAt);
        }
        JSONObject o = json("type", "card", "guid", item.guid, "inbox_item_guid", item.inboxItemGuid,
                "user_messages_unread", item.userMessagesUnread, "campaign_guid", item.contentGuid,
                "campaign_unread", item.campaignUnread, "title", item.title, "created_at", item.updatedAt);
        if (item.attrs != null) put(o, "front_call_to_action_attrs", item.attrs);
        if (item.front != null) put(o, "front", item.front);
        if (item.back != null) put(o, "back", item.back);
        return o;
    }

    private static JSONObject query(String rawQuery) throws IOException {
        JSONObject params = new JSONObject();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            put(params, key, value);
        }
        return params;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        return object;
    }

    static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
