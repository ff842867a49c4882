// Stand-in for the authentication SDK's backend (its gateway), which is not reachable from here. A small
// HTTP server on a free localhost port that keeps its state in memory and checks what it is sent:
// service discovery, the app's service configuration, app registration, the kex1/kex2 key exchange
// (ECDH P-256, the same derivation as the crypto library stand-in), push token, subscriber register and
// bind, username availability, subscriber profile, devices, wipe, local collections (prepared, then
// sent back with their behaviour through the device channel check), transactions (decided at once for the
// subscriber's own device, or waiting for that subscriber's approval), the requests that wait and the OpenID
// authorize step (a session cookie, then the redirect with the code for a bound subscriber). Every call
// after the key exchange must name its instance (header X-Callsign-InstanceId); subscriber calls need a bound
// subscriber.
package stubs.lannonoservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LannonoServer {
    public static final String HEADER_INSTANCE = "X-Callsign-InstanceId";
    public static final String HEADER_SUBSCRIBER = "X-Callsign-SubscriberId";
    /** Devices a subscriber may have bound at once. */
    public static final int MAX_DEVICES = 3;

    /** An app instance: registered, then keyed by the exchange. */
    public static final class Instance {
        public final String id;
        public final String orgId;
        public final String packageName;
        public String kexId;
        byte[] sessionKey;
        public boolean keyed;
        public String pushToken;
        public String subscriberId;

        Instance(String id, String orgId, String packageName) {
            this.id = id;
            this.orgId = orgId;
            this.packageName = packageName;
        }
    }

    public static final class Subscriber {
        public final String id = UUID.randomUUID().toString();
        public final String userName;
        public final JSONObject profile;
        public final List<String> devices = new ArrayList<>();
        /** The subscriber's activity feed, oldest first. */
        public final List<JSONObject> activities = new ArrayList<>();

        Subscriber(String userName, JSONObject profile) {
            this.userName = userName;
            this.profile = profile;
        }
    }

    /** A transaction: waiting while it has no decision and is not cancelled. */
    public static final class Transaction {
        public final String id = UUID.randomUUID().toString();
        public final String subscriberId;
        public final String type;
        public String decision;
        public boolean cancelled;

        Transaction(String subscriberId, String type) {
            this.subscriberId = subscriberId;
            this.type = type;
        }

        boolean pending() {
            return decision == null && !cancelled;
        }
    }

    public final Map<String, Transaction> transactions = new ConcurrentHashMap<>();

    /** An OpenID authorization: started by an authorize call, its code given to the second call with its cookie. */
    public static final class Authorization {
        public final String id = UUID.randomUUID().toString();
        public final String clientId;
        public final String redirectUri;
        public final String context;
        public String code;

        Authorization(String clientId, String redirectUri, String context) {
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.context = context;
        }
    }

    public final Map<String, Authorization> authorizations = new ConcurrentHashMap<>();
    private final Map<String, String> sdkKeys = new ConcurrentHashMap<>();
    private final Map<String, String> sdns = new ConcurrentHashMap<>();
    public final Map<String, Instance> instances = new ConcurrentHashMap<>();
    public final Map<String, Subscriber> subscribers = new ConcurrentHashMap<>();
    private final Map<String, Instance> kexOwners = new ConcurrentHashMap<>();
    /** Every request path seen, in order (tests read it). */
    private final java.util.concurrent.atomic.AtomicLong stamps = new java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis());
    private final Map<Long, String> prepared = new ConcurrentHashMap<>();
    /** The collections submitted, by requirement id. */
    public final Map<String, JSONObject> collected = new ConcurrentHashMap<>();
    public final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    /** An organisation that may register apps with this SDK key, and the SDN that leads to it. */
    public LannonoServer addOrganisation(String orgId, String sdkKey, String sdn) {
        sdkKeys.put(orgId, sdkKey);
        if (sdn != null) sdns.put(sdn, orgId);
        return this;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The gateway URL the SDK's Configuration is pointed at. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            calls.add(method + " " + path);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                route(exchange, method, path, body);
            } catch (JSONException | IllegalArgumentException e) {
                error(exchange, 400, "ERR_BAD_REQUEST", "Malformed request: " + e.getMessage());
            }
        }
    }

    private void route(HttpExchange ex, String method, String path, String body) throws IOException, JSONException {
        switch (method + " " + path) {
            case "GET /mo/v1/service-discovery/": {
                Map<String, String> q = query(ex);
                String orgId = sdns.get(String.valueOf(q.get("sdn")));
                if (orgId == null || q.get("bundleId") == null || !"android".equals(q.get("os"))) {
                    error(ex, 404, "ERR_RESOURCE_NOT_FOUND", "Unknown service");
                    return;
                }
                ok(ex, new JSONObject().put("endpoint", getUrl()).put("pinningCertHashes", new JSONArray())
                        .put("callTimeout", 30).put("orgId", orgId));
                return;
            }
            case "POST /mo/v1/init": {
                JSONObject request = new JSONObject(body).getJSONObject("request");
                String orgId = sdns.get(request.getString("clientId"));
                if (orgId == null) {
                    error(ex, 404, "ERR_RESOURCE_NOT_FOUND", "No service configuration for this client");
                    return;
                }
                ok(ex, new JSONObject().put("configuration", new JSONObject().put("orgId", orgId)
                        .put("sdkKey", sdkKeys.get(orgId)).put("endpoint", getUrl()).put("pinningCertHashes", new JSONArray())
                        .put("callTimeout", 30).put("pinLength", 4).toString()));
                return;
            }
            case "POST /mo/v1/app/register": {
                JSONObject request = new JSONObject(new JSONObject(body).getString("request"));
                JSONObject app = request.getJSONObject("application");
                String orgId = app.getString("orgId");
                if (!request.getString("sdkKey").equals(sdkKeys.get(orgId))) {
                    error(ex, 401, "ERR_AUTHENTICATION_FAILED", "SDK key not valid for the organisation");
                    return;
                }
                if (app.optString("packageName").isEmpty() || app.optString("signature").isEmpty()) {
                    error(ex, 400, "ERR_BAD_REQUEST", "Application name and signature are required");
                    return;
                }
                Instance instance = new Instance(request.getString("instanceId"), orgId, app.getString("packageName"));
                instances.put(instance.id, instance);
                ok(ex, new JSONObject().put("registration", new JSONObject().put("appId", orgId + ":" + instance.packageName).toString()));
                return;
            }
            case "POST /mo/v1/kex1": {
                JSONObject request = new JSONObject(new JSONObject(body).getString("request"));
                Instance instance = instances.get(request.getString("instanceId"));
                if (instance == null) {
                    error(ex, 403, "ERR_AUTHENTICATION_FAILED", "App instance not registered");
                    return;
                }
                KeyPair keys;
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                    generator.initialize(new ECGenParameterSpec("secp256r1"));
                    keys = generator.generateKeyPair();
                    KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
                    agreement.init(keys.getPrivate());
                    agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(
                            Base64.getDecoder().decode(request.getString("publicKey")))), true);
                    instance.sessionKey = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
                } catch (GeneralSecurityException e) {
                    error(ex, 400, "ERR_BAD_REQUEST", "Bad public key");
                    return;
                }
                instance.kexId = UUID.randomUUID().toString();
                instance.keyed = false;
                kexOwners.put(instance.kexId, instance);
                ok(ex, new JSONObject().put("kex", new JSONObject().put("kexId", instance.kexId).put("publicKey",
                        Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())).toString()));
                return;
            }
            case "POST /mo/v1/kex2": {
                JSONObject request = new JSONObject(new JSONObject(body).getString("request"));
                Instance instance = kexOwners.remove(request.getString("kexId"));
                if (instance == null || !request.getString("proof").equals(hmac(instance.sessionKey, "kex2:" + instance.kexId))) {
                    error(ex, 403, "ERR_AUTHENTICATION_FAILED", "Key exchange failed");
                    return;
                }
                instance.keyed = true;
                ok(ex, new JSONObject().put("kex", new JSONObject().put("proof", hmac(instance.sessionKey, "kex2-ok:" + instance.kexId)).toString()));
                return;
            }
            default:
        }
        Instance instance = instances.get(String.valueOf(ex.getRequestHeaders().getFirst(HEADER_INSTANCE)));
        if (instance == null || !instance.keyed) {
            error(ex, 401, "ERR_DEVICE_NOT_FOUND", "Unknown or unkeyed app instance");
            return;
        }
        if (path.startsWith("/mo/v1/subscriber/") && method.equals("GET")) {
            Subscriber s = subscriberOf(instance);
            if (s == null || !s.id.equals(path.substring("/mo/v1/subscriber/".length()))) {
                error(ex, 404, "ERR_RESOURCE_NOT_FOUND", "Subscriber not found");
                return;
            }
            ok(ex, new JSONObject(s.profile.toString()).put("id", s.id));
            return;
        }
        if (path.startsWith("/mo/v1/transactions/") && !path.endsWith("/pending")) {
            Transaction t = transactions.get(path.substring("/mo/v1/transactions/".length()));
            Subscriber s = subscriberOf(instance);
            if (t == null || s == null || !t.subscriberId.equals(s.id) || !t.pending()) {
                error(ex, 404, "ERR_RESOURCE_NOT_FOUND", "No such request waiting for this subscriber");
                return;
            }
            if (method.equals("GET")) {
                ok(ex, result(t, instance));
                return;
            }
            if (method.equals("PUT")) {
                String pin = String.valueOf(ex.getRequestHeaders().getFirst("X-Callsign-DevicePin"));
                if (!pin.matches("[0-9]{4,}")) {
                    error(ex, 400, "ERR_VALIDATION_FAILED", "A device PIN of at least four digits is required", "devicePin");
                    return;
                }
                t.decision = "ALLOW";
                recordActivity(s, instance, "TRANSACTION_APPROVED");
            } else if (method.equals("DELETE") && s.id.equals(ex.getRequestHeaders().getFirst(HEADER_SUBSCRIBER))) {
                t.cancelled = true;
            } else {
                error(ex, 403, "ERR_PERMISSION_DENIED", "Request of another subscriber");
                return;
            }
            ok(ex, result(t, instance));
            return;
        }
        switch (method + " " + path) {
            case "GET /mo/v1/transactions/pending": {
                Subscriber s = subscriberOf(instance);
                if (s == null || !s.id.equals(ex.getRequestHeaders().getFirst(HEADER_SUBSCRIBER))) {
                    error(ex, 403, "ERR_AUTHENTICATION_FAILED", "Subscriber does not match this app instance");
                    return;
                }
                JSONArray pending = new JSONArray();
                for (Transaction t : transactions.values()) {
                    if (t.subscriberId.equals(s.id) && t.pending()) pending.put(new JSONObject().put("id", t.id));
                }
                ok(ex, new JSONObject().put("pendingTransactions", pending));
                return;
            }
            case "POST /mo/v1/mtg": {
                String type = new JSONObject(body).getJSONObject("request").optString("transactionType");
                if (type.isBlank()) {
                    error(ex, 400, "ERR_VALIDATION_FAILED", "The transaction type is required", "transactionType");
                    return;
                }
                // Allowed on a device bound to a subscriber; denied on one that has none.
                Subscriber s = subscriberOf(instance);
                Transaction t = new Transaction(s == null ? null : s.id, type);
                t.decision = s == null ? "DENY" : "ALLOW";
                if (s != null) {
                    transactions.put(t.id, t);
                    recordActivity(s, instance, type);
                }
                ok(ex, result(t, instance));
                return;
            }
            case "GET /au/mobile-api/v1/oauth/authorize": {
                Map<String, String> q = query(ex);
                String clientId = q.getOrDefault("client_id", ""), redirect = q.getOrDefault("redirect_uri", "");
                if (clientId.isBlank() || redirect.isBlank() || q.get("context") == null
                        || !"code".equals(q.get("response_type")) || !"openid".equals(q.get("scope"))) {
                    error(ex, 400, "ERR_VALIDATION_FAILED", "client_id, context, redirect_uri, scope openid and response_type code are required");
                    return;
                }
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                if (cookie == null) {
                    Authorization a = new Authorization(clientId, redirect, q.get("context"));
                    authorizations.put(a.id, a);
                    ex.getResponseHeaders().add("Set-Cookie", "id=" + a.id + "; Path=/; HttpOnly");
                    ok(ex, null);
                    return;
                }
                Authorization a = cookie.startsWith("id=") ? authorizations.get(cookie.substring(3)) : null;
                if (a == null || a.code != null || !a.clientId.equals(clientId) || !a.redirectUri.equals(redirect) || !a.context.equals(q.get("context"))) {
                    error(ex, 403, "ERR_AUTHENTICATION_FAILED", "No such authorization for this client");
                    return;
                }
                String subscriberId = q.get("subscriber_id");
                if (subscriberOf(instance) == null || subscriberId != null && !subscriberId.equals(instance.subscriberId)) {
                    error(ex, 403, "ERR_PERMISSION_DENIED", "No subscriber to authorize on this app instance");
                    return;
                }
                a.code = UUID.randomUUID().toString();
                ex.getResponseHeaders().add("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + a.code);
                ex.sendResponseHeaders(302, -1);
                return;
            }
            case "PUT /mo/v1/push/token": {
                String token = new JSONObject(body).getJSONObject("request").getString("pushToken");
                if (token.isBlank()) {
                    error(ex, 400, "ERR_BAD_REQUEST", "Empty push token");
                    return;
                }
                instance.pushToken = token;
                Subscriber owner = subscriberOf(instance);
                if (owner != null) recordActivity(owner, instance, "PUSH_TOKEN");
                ok(ex, null);
                return;
            }
            case "POST /mo/v1/username/available": {
                String userName = new JSONObject(body).getJSONObject("request").getString("userName");
                okTransaction(ex, new JSONObject().put("state", findUser(userName) == null ? "AVAILABLE" : "UNAVAILABLE"));
                return;
            }
            case "POST /au/mobile-api/v1/subscriber/v2": {
                JSONObject profile = new JSONObject(body).getJSONObject("request");
                String userName = profile.getString("userName");
                if (findUser(userName) != null) {
                    error(ex, 409, "ERR_FIELD_ALREADY_EXISTS", "The user name is taken", "userName");
                    return;
                }
                if (instance.subscriberId != null) {
                    error(ex, 409, "ERR_DEVICE_ALREADY_BOUND", "An account is already active on this app instance");
                    return;
                }
                Subscriber s = new Subscriber(userName, profile);
                subscribers.put(s.id, s);
                bind(instance, s);
                ok(ex, decision(s, instance));
                return;
            }
            case "POST /au/mobile-api/v1/subscriber/bind/v2": {
                Subscriber s = findUser(new JSONObject(body).getJSONObject("request").getString("userName"));
                if (s == null) {
                    error(ex, 404, "ERR_RESOURCE_NOT_FOUND", "ACCOUNT_NOT_ACTIVATED");
                    return;
                }
                bind(instance, s);
                ok(ex, decision(s, instance));
                return;
            }
            case "GET /au/mobile-api/v1/devices":
            case "GET /au/mobile-api/v1/devices/v2": {
                Subscriber s = subscriberOf(instance);
                Map<String, String> q = query(ex);
                boolean v2 = path.endsWith("/v2");
                if (s == null || (v2 ? !s.userName.equalsIgnoreCase(q.get("userName")) : !s.id.equals(q.get("userId")))) {
                    error(ex, 403, "ERR_PERMISSION_DENIED", "Devices of another subscriber");
                    return;
                }
                JSONArray devices = new JSONArray();
                for (String id : s.devices) {
                    Instance device = instances.get(id);
                    devices.put(new JSONObject().put("deviceId", id).put("subscriberId", s.id)
                            .put("name", device == null ? id : device.packageName).put("mobileOs", "android")
                            .put("pushToken", device == null ? null : device.pushToken));
                }
                if (v2) {
                    ok(ex, new JSONObject().put("maxMobileDevicesPerUser", MAX_DEVICES).put("devices", devices));
                } else {
                    send(ex, 200, new JSONObject().put("result", new JSONObject().put("result", "SUCCESS").put("status", 200))
                            .put("response", devices));
                }
                return;
            }
            case "DELETE /au/mobile-api/v1/devices": {
                Subscriber s = subscriberOf(instance);
                String deviceId = new JSONObject(body).getJSONObject("request").getString("deviceId");
                if (s == null || !s.devices.remove(deviceId)) {
                    error(ex, 404, "ERR_RESOURCE_NOT_FOUND", "No such device of this subscriber");
                    return;
                }
                Instance removed = instances.get(deviceId);
                if (removed != null) removed.subscriberId = null;
                ex.sendResponseHeaders(204, -1);
                return;
            }
            case "GET /mo/v1/activity": {
                Subscriber s = subscriberOf(instance);
                if (s == null || !s.id.equals(ex.getRequestHeaders().getFirst(HEADER_SUBSCRIBER))) {
                    error(ex, 403, "ERR_AUTHENTICATION_FAILED", "Subscriber does not match this app instance");
                    return;
                }
                Map<String, String> q = query(ex);
                int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 20;
                long before = q.containsKey("before_date") ? Long.parseLong(q.get("before_date")) : Long.MAX_VALUE;
                long after = q.containsKey("after_date") ? Long.parseLong(q.get("after_date")) : Long.MIN_VALUE;
                JSONArray page = new JSONArray();
                for (int i = s.activities.size() - 1; i >= 0 && page.length() < limit; i--) {
                    long at = s.activities.get(i).getLong("completedTimestamp");
                    if (at < before && at > after) page.put(s.activities.get(i));
                }
                ok(ex, new JSONObject().put("activities", page));
                return;
            }
            case "POST /mo/v1/collection/prepare": {
                // A local COLLECT requirement: the payload the device fills, stamped and kept until it comes back.
                JSONObject request = new JSONObject(body);
                String id = request.optString("requirementId");
                if (id.isBlank() || !request.has("collection")) {
                    error(ex, 400, "ERR_VALIDATION_FAILED", "A requirement id and its collection are required", "requirementId");
                    return;
                }
                long stamp = stamps.incrementAndGet();
                prepared.put(stamp, id);
                send(ex, 200, new JSONObject().put("timestamp", stamp));
                return;
            }
            case "POST /mo/v1/device/check": {
                // The device channel check: its value is a collection's payload, as JSON.
                JSONObject payload = new JSONObject(new JSONObject(body).getJSONObject("request").getString("value"));
                String id = prepared.remove(payload.optLong("timestamp"));
                if (id == null || !payload.has("mobileBehavior")) {
                    error(ex, 404, "ERR_RESOURCE_NOT_FOUND", "No behaviour for a prepared collection", "timestamp");
                    return;
                }
                collected.put(id, payload);
                ex.sendResponseHeaders(204, -1);
                return;
            }
            case "POST /mo/v1/wipe": {
                Subscriber s = subscriberOf(instance);
                if (s != null) s.devices.remove(instance.id);
                instances.remove(instance.id);
                ok(ex, null);
                return;
            }
            default:
                error(ex, 404, "ERR_RESOURCE_NOT_FOUND", "No such endpoint");
        }
    }

    private void bind(Instance instance, Subscriber s) throws JSONException {
        instance.subscriberId = s.id;
        if (!s.devices.contains(instance.id)) s.devices.add(instance.id);
        recordActivity(s, instance, s.devices.size() == 1 ? "REGISTRATION" : "DEVICE_BIND");
    }

    /** Adds an item to the subscriber's feed; its timestamp is kept strictly increasing so pages don't overlap. */
    public void recordActivity(Subscriber s, Instance instance, String type) throws JSONException {
        long now = System.currentTimeMillis();
        if (!s.activities.isEmpty()) {
            now = Math.max(now, s.activities.get(s.activities.size() - 1).getLong("completedTimestamp") + 1);
        }
        s.activities.add(new JSONObject().put("transactionId", UUID.randomUUID().toString()).put("result", "SUCCESS")
                .put("completedTimestamp", now).put("organisationId", instance.orgId).put("activityType", type)
                .put("service", instance.packageName).put("activityDetails", new JSONObject().put("device", instance.id)));
    }

    /** A request from elsewhere (e.g. the bank's web sign-in) that waits for the subscriber's approval. */
    public Transaction requestApproval(Subscriber s, String type) {
        Transaction t = new Transaction(s.id, type);
        transactions.put(t.id, t);
        return t;
    }

    /** The transaction result: its decision (none while waiting or once cancelled) and who decided it where. */
    private static JSONObject result(Transaction t, Instance instance) throws JSONException {
        JSONObject result = new JSONObject().put("decisionId", t.id).put("timestamp", System.currentTimeMillis());
        if (t.decision != null) result.put("decision", t.decision);
        if (t.cancelled) result.put("message", "CANCELLED");
        if ("DENY".equals(t.decision)) result.put("message", "No subscriber is bound to this app instance");
        return result.put("metadata", metadata(instance, t.subscriberId).put("transactionId", t.id));
    }

    /** A result's metadata: the organisation, the subscriber and the app instance that answered. */
    private static JSONObject metadata(Instance instance, String userId) throws JSONException {
        return new JSONObject().put("tenantId", instance.orgId).put("userId", userId)
                .put("mostRecentlyUsedDeviceId", instance.id).put("language", new JSONArray());
    }

    private Subscriber subscriberOf(Instance instance) {
        return instance.subscriberId == null ? null : subscribers.get(instance.subscriberId);
    }

    /** Seeds a subscriber bound to an app instance, as a registration would. */
    public Subscriber addSubscriber(String userName, Instance instance) throws JSONException {
        Subscriber s = new Subscriber(userName, new JSONObject().put("userName", userName));
        subscribers.put(s.id, s);
        bind(instance, s);
        return s;
    }

    public Subscriber findUser(String userName) {
        for (Subscriber s : subscribers.values()) if (s.userName.equalsIgnoreCase(userName)) return s;
        return null;
    }

    /** A register or bind answer: allowed, its metadata naming the subscriber now bound to the instance. */
    private static JSONObject decision(Subscriber s, Instance instance) throws JSONException {
        return new JSONObject().put("decisionId", UUID.randomUUID().toString()).put("decision", "ALLOW")
                .put("timestamp", System.currentTimeMillis()).put("metadata", metadata(instance, s.id));
    }

    private static String hmac(byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The gateway's reply envelope: {"result": {"result": SUCCESS, "status": 200}, "response": ...}. */
    private static void ok(HttpExchange ex, JSONObject response) throws IOException, JSONException {
        JSONObject envelope = new JSONObject().put("result", new JSONObject().put("result", "SUCCESS").put("status", 200));
        if (response != null) envelope.put("response", response);
        send(ex, 200, envelope);
    }

    /** The transaction reply envelope: {"meta": {"resultType": SUCCESS}, "result": ...}. */
    private static void okTransaction(HttpExchange ex, JSONObject result) throws IOException, JSONException {
        send(ex, 200, new JSONObject().put("meta", new JSONObject().put("resultType", "SUCCESS")).put("result", result));
    }

    /**
     * Errors carry the gateway's error details: {"result": {FAILED, status, error}, "response": {"errorCode",
     * "errorResult", "details"}}, and the identity service's {"error": {"code", "message", "fields"}};
     * details and fields name the fields at fault.
     */
    private static void error(HttpExchange ex, int http, String code, String message, String... details) throws IOException {
        try {
            send(ex, http, new JSONObject()
                    .put("result", new JSONObject().put("result", "FAILED").put("status", http).put("error", message))
                    .put("response", new JSONObject().put("errorCode", code).put("errorResult", "FAILED")
                            .put("details", new JSONArray(java.util.Arrays.asList(details))))
                    .put("error", new JSONObject().put("code", code).put("message", message)
                            .put("fields", new JSONArray(java.util.Arrays.asList(details)))));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange ex, int http, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(http, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
