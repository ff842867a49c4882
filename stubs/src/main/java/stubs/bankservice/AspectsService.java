// Stand-in for the bank's aspects service (the HTML promotions shown in the app): a session token of its
// own for a signed-in user, the aspects list (from stubs/data/aspects.json) for that token, and the token
// API the aspects' pages call, which wants the bank session's cookie (set at login). Part of BankServer under
// /aspects/; tokens are kept in memory.
package stubs.bankservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class AspectsService implements HttpHandler {
    private static final String TOKEN_HEADER = "authorization_token";
    private static final String SESSION_HEADER = "aspects_session";

    private final BankServer server;
    private final String aspects;
    /** aspects session token -> user. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    AspectsService(BankServer server, Path seedFile) {
        this.server = server;
        try {
            aspects = new JSONArray(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("aspects.json is not valid JSON", e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/aspects/token") && exchange.getRequestMethod().equals("POST")) {
                String user = server.sessionUser(cookie(exchange.getRequestHeaders().getFirst("Cookie")));
                if (user == null) {
                    BankServer.error(exchange, 401, "ASP-401", "No bank session cookie.");
                } else {
                    BankServer.send(exchange, 200, BankServer.json("apiToken", UUID.randomUUID().toString(), "user", user));
                }
                return;
            }
            String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
            String user = server.sessionUser(token);
            if (user == null) {
                BankServer.error(exchange, 401, "AUTH-60034", "The session has ended.");
                return;
            }
            exchange.getResponseHeaders().add(TOKEN_HEADER, token);
            if (path.equals("/aspects/session") && exchange.getRequestMethod().equals("POST")) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                BankServer.ok(exchange, BankServer.json("sessionToken", session, "expiresIn", BankServer.SESSION_SECONDS));
            } else if (path.equals("/aspects/list") && exchange.getRequestMethod().equals("GET")) {
                if (!user.equals(sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst(SESSION_HEADER))))) {
                    BankServer.error(exchange, 403, "ASP-403", "The aspects session is not valid.");
                    return;
                }
                try {
                    BankServer.ok(exchange, BankServer.json("aspects", new JSONArray(aspects)));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                BankServer.error(exchange, 404, "HTTP-404", "No such service.");
            }
        }
    }

    /** The bank session named in a Cookie header, or null. */
    private static String cookie(String header) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(BankServer.SESSION_COOKIE)) return pair[1];
        }
        return null;
    }
}
