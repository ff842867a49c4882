// Stand-in for the Notification Service's destinations API (where a user's alerts are delivered: a
// device's push token, a phone for SMS, an e-mail address). Part of BankServer: it serves /ns/destinations
// for signed-in sessions and keeps each user's destinations in memory.
package stubs.bankservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class DestinationsService implements HttpHandler {
    private static final String TOKEN_HEADER = "authorization_token";
    private static final String PATH = "/ns/destinations";

    private final BankServer server;
    private final Map<String, List<JSONObject>> destinations = new ConcurrentHashMap<>();

    DestinationsService(BankServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String user = server.sessionUser(exchange.getRequestHeaders().getFirst(TOKEN_HEADER));
            if (user == null) {
                BankServer.error(exchange, 401, "AUTH-60034", "The session has ended.");
                return;
            }
            List<JSONObject> own = destinations.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String id = path.startsWith(PATH + "/") ? path.substring(PATH.length() + 1) : null;
            try {
                if (path.equals(PATH) && method.equals("GET")) {
                    send(exchange, new JSONArray(own).toString());
                } else if (path.equals(PATH) && method.equals("POST")) {
                    JSONObject destination = checked(exchange);
                    if (destination != null) {
                        destination.put("id", UUID.randomUUID().toString());
                        own.add(destination);
                        BankServer.send(exchange, 201, destination);
                    }
                } else if (id != null && (method.equals("PUT") || method.equals("DELETE"))) {
                    JSONObject known = own.stream().filter(d -> id.equals(d.optString("id"))).findFirst().orElse(null);
                    if (known == null) {
                        BankServer.error(exchange, 404, "NS-404", "No such destination.");
                    } else if (method.equals("DELETE")) {
                        own.remove(known);
                        BankServer.ok(exchange, BankServer.json("id", id));
                    } else {
                        JSONObject destination = checked(exchange);
                        if (destination != null) {
                            destination.put("id", id);
                            own.set(own.indexOf(known), destination);
                            BankServer.ok(exchange, destination);
                        }
                    }
                } else {
                    BankServer.error(exchange, 404, "HTTP-404", "No such service.");
                }
            } catch (JSONException e) {
                BankServer.error(exchange, 400, "NS-400", "The request is not valid JSON.");
            }
        }
    }

    /** The destination sent, when its protocol and contact fit together; else null, the error answered. */
    private static JSONObject checked(HttpExchange exchange) throws IOException, JSONException {
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String name = body.optString("name", "");
        String contact = body.optString("contactInfo", "");
        String protocol = body.optString("protocol", "");
        boolean fits;
        switch (protocol) {
            case "EMAIL": fits = contact.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); break;
            case "SMS": fits = contact.matches("\\+?[0-9]{7,15}"); break;
            case "PUSH": fits = !contact.isEmpty(); break;
            default: fits = false;
        }
        if (name.isEmpty() || !fits) {
            BankServer.error(exchange, 422, "NS-422", "The destination's name or contact is not valid.");
            return null;
        }
        return BankServer.json("name", name, "contactInfo", contact, "protocol", protocol);
    }

    private static void send(HttpExchange exchange, String array) throws IOException {
        byte[] bytes = array.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
