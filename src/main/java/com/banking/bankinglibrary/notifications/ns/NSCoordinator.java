/*
 * Routes Notification Service requests by their event type. Finding a destination and syncing or
 * removing the tracking id are answered on the spot from a cached destination list and the
 * preferences. Every other sender becomes a Volley request on one lazily built queue, whose
 * network makes each call over HttpURLConnection. A successful GET_DESTINATIONS answer replaces
 * the cached list before the listener hears of it, so a later find sees it. The push token and
 * tracking id live in the preferences under fixed keys, and the cache is guarded by the class
 * lock.
 */
package com.banking.bankinglibrary.notifications.ns;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NoConnectionError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.banking.bankinglibrary.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiCall;
import listener.NotificationListener;
import notifications.sender.CreateDestinationSender;
import notifications.sender.DeleteDestinationSender;
import notifications.sender.FindDestinationSender;
import notifications.sender.Sender;
import notifications.sender.SyncTrackingSender;
import notifications.sender.UpdateDestinationSender;

/**
 * Sends the Notification Service requests the senders describe: the destination calls go to the service
 * on a Volley queue at the sender's priority; finding a destination looks through the destinations the
 * service last listed, and the tracking senders keep or drop the tracking id on the device. Each sender's
 * listener is told how its request ended.
 */
public final class NSCoordinator {
    private static final String KEY_PUSH_TOKEN = "ns_push_token";
    private static final String KEY_TRACKING_ID = "ns_tracking_id";

    /**
     * Created by queue() on the first network send and kept for the life of the process.
     */
    private static RequestQueue queue;
    /**
     * Read only through getDestinations and written only by listed, both synchronized on the
     * class, so a reader sees either the old or the new list. It is empty until a GET_DESTINATIONS
     * call succeeds.
     */
    private static final List<Destination> destinations = new ArrayList<>();

    private NSCoordinator() {
    }

    /** The device's push token, as the messaging service last reported it; null before it did. */
    @Nullable
    public static String getPushToken() {
        return Preferences.getString(KEY_PUSH_TOKEN);
    }

    public static void setPushToken(String token) {
        Preferences.putString(KEY_PUSH_TOKEN, token);
    }

    @Nullable
    public static String getTrackingId() {
        return Preferences.getString(KEY_TRACKING_ID);
    }

    /** The destinations the service listed in its last answer to a GET_DESTINATIONS request. */
    public static synchronized List<Destination> getDestinations() {
        // Returns a copy, so callers can iterate while a new answer rebuilds the list.
        return new ArrayList<>(destinations);
    }

    public static void send(Context context, Sender sender) {
        NotificationListener listener = sender.getListener();
        // For the three local event types the listener is called before send returns; queued
        // requests report later through Volley's delivery.
        switch (sender.getEventType()) {
            case FIND_DESTINATION:
                FindDestinationSender find = (FindDestinationSender) sender;
                // The first cached destination whose name equals the nickname, or whose contact
                // info equals the given contact info, wins. With nothing cached yet the search
                // always fails.
                for (Destination destination : getDestinations()) {
                    if (destination.mName.equals(find.getNickname()) || destination.mContactInfo.equals(find.getContactInfo())) {
                        listener.onSuccess(sender.getEventType(), destination.mId);
                        return;
                    }
                }
                listener.onFailure(sender.getEventType(), "No destination " + find.getNickname());
                return;
            case SYNC_TRACKING:
                SyncTrackingSender sync = (SyncTrackingSender) sender;
                if (sync.isEnabled()) {
                    // Enabling stores the sender's tracking id and disabling deletes the stored
                    // one; the listener gets the sender's id in both cases.
                    Preferences.putString(KEY_TRACKING_ID, sync.getTrackingId());
                } else {
                    Preferences.remove(KEY_TRACKING_ID);
                }
                listener.onSuccess(sender.getEventType(), sync.getTrackingId());
                return;
            case REMOVE_TRACKING:
                Preferences.remove(KEY_TRACKING_ID);
                listener.onSuccess(sender.getEventType(), null);
                return;
            default:
                // CREATE_DESTINATION, DELETE_DESTINATION, GET_DESTINATIONS and UPDATE_DESTINATION
                // end up here and go over the network.
                queue(context).add(new SenderRequest(sender));
        }
    }

    /**
     * Synchronized so concurrent first sends build one queue. The cache directory comes from the
     * application context, so the static queue keeps no activity alive.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            // Built by hand: Volley's own networks also name the Apache HTTP client, which Android no longer has.
            queue = new RequestQueue(new DiskBasedCache(new File(context.getApplicationContext().getCacheDir(), "ns")),
                    new ConnectionNetwork());
            // Without start() the queue has no dispatcher threads, and added requests would never
            // run.
            queue.start();
        }
        return queue;
    }

    private static int method(ApiCall call) {
        // Maps the call's method onto Volley's constant; any method other than POST, PUT and
        // DELETE is sent as GET.
        switch (call.getMethod()) {
            case POST: return Request.Method.POST;
            case PUT: return Request.Method.PUT;
            case DELETE: return Request.Method.DELETE;
            default: return Request.Method.GET;
        }
    }

    /** The call's URL; an update or a delete names its destination after it. */
    private static String url(Sender sender) {
        String url = sender.getApiCall().getUrl();
        // For example, a call URL "<base>/destinations" with destination id "42" becomes
        // "<base>/destinations/42".
        if (sender instanceof UpdateDestinationSender) {
            return url + "/" + ((UpdateDestinationSender) sender).mDestination.mId;
        }
        if (sender instanceof DeleteDestinationSender) {
            return url + "/" + ((DeleteDestinationSender) sender).mDestinationId;
        }
        return url;
    }

    @Nullable
    private static byte[] body(Sender sender) throws JSONException {
        JSONObject json = new JSONObject();
        if (sender instanceof CreateDestinationSender) {
            CreateDestinationSender create = (CreateDestinationSender) sender;
            json.put("name", create.getName()).put("deviceType", create.getDeviceType())
                    .put("contactInfo", create.getContactInfo()).put("protocol", create.getProtocol())
                    .put("platform", create.getPlatform());
        } else if (sender instanceof UpdateDestinationSender) {
            Destination destination = ((UpdateDestinationSender) sender).mDestination;
            json.put("name", destination.mName).put("contactInfo", destination.mContactInfo)
                    .put("protocol", destination.mProtocol);
        } else {
            return null;
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static synchronized void listed(String response) throws JSONException {
        // The whole list is replaced and is cleared first. If an item lacks one of the four keys,
        // the cache keeps only the items before it and the caller reports the JSONException as a
        // failure.
        JSONArray array = new JSONArray(response);
        destinations.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            destinations.add(new Destination(item.getString("id"), item.getString("name"),
                    item.getString("contactInfo"), Destination.Protocol.valueOf(item.getString("protocol"))));
        }
    }

    private static final class SenderRequest extends StringRequest {
        private final Sender sender;

        SenderRequest(Sender sender) {
            // A GET_DESTINATIONS body is parsed into the cache before the listener runs, so the
            // listener can already read getDestinations. A parse error turns the success into
            // onFailure.
            super(method(sender.getApiCall()), url(sender), response -> {
                try {
                    if (sender.getEventType() == NSEventEnum.GET_DESTINATIONS) {
                        listed(response);
                    }
                    sender.getListener().onSuccess(sender.getEventType(), response);
                } catch (JSONException e) {
                    sender.getListener().onFailure(sender.getEventType(), e.getMessage());
                }
            }, error -> {
                // networkResponse is set for a ServerError from ConnectionNetwork, giving for
                // example "404 " followed by the error body. It is null for a NoConnectionError,
                // whose own string is reported instead.
                NetworkResponse answer = error.networkResponse;
                sender.getListener().onFailure(sender.getEventType(), answer == null ? String.valueOf(error)
                        : answer.statusCode + " " + new String(answer.data, StandardCharsets.UTF_8));
            });
            this.sender = sender;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // A sender without headers yields an empty map, since ConnectionNetwork iterates the
            // result.
            return sender.getHeaders() == null ? new HashMap<>() : sender.getHeaders();
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                return body(sender);
            } catch (JSONException e) {
                // getBody may only throw AuthFailureError, so a JSON failure is rethrown
                // unchecked.
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public Priority getPriority() {
            // Volley takes higher-priority requests off the queue first.
            return sender.getApiCall().getPriority();
        }
    }

    /** Makes each request over an HttpURLConnection; an answer outside 2xx becomes a ServerError carrying it. */
    private static final class ConnectionNetwork implements Network {
        /**
         * Indexed by Volley's Request.Method constants, where GET, POST, PUT and DELETE are 0 to
         * 3, the only values method() produces.
         */
        private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long start = System.currentTimeMillis();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setRequestMethod(METHODS[request.getMethod()]);
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                byte[] body = request.getBody();
                // Only a sender with a body switches the connection to output and sets the content
                // type; delete and list senders send none.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = connection.getResponseCode();
                // Below 400 the body comes from the input stream and from 400 up from the error
                // stream, which may be null and then yields empty data.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                byte[] data = in == null ? new byte[0] : readAll(in);
                List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                    // HttpURLConnection lists the status line under a null key; skipping it lets
                    // only named headers reach Volley.
                    if (field.getKey() != null) {
                        for (String value : field.getValue()) headers.add(new Header(field.getKey(), value));
                    }
                }
                NetworkResponse response = new NetworkResponse(status, data, false, System.currentTimeMillis() - start, headers);
                // Any status outside 200 to 299, such as 304 or 500, is thrown as a ServerError
                // holding the response, so the error listener can report its code and body.
                if (status < 200 || status > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (IOException e) {
                // Any I/O failure, including an unreachable host, becomes a NoConnectionError
                // without a response.
                throw new NoConnectionError(e);
            } finally {
                // Runs on success and on every exception, releasing the connection.
                if (connection != null) connection.disconnect();
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            try (InputStream stream = in) {
                return stream.readAllBytes();
            }
        }
    }
}
