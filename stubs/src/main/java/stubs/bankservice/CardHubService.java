// Stand-in for the bank's card controls session exchange: a signed-in session is exchanged for the card
// app's tokens and one subscriber session per user (reference and single-sign-on payload). Part of
// BankServer under /cardhub/; the sessions handed out are kept in memory.
package stubs.bankservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class CardHubService implements HttpHandler {
    private static final String TOKEN_HEADER = "authorization_token";

    private final BankServer server;
    /** single-sign-on payload -> user, of the sessions handed out. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    CardHubService(BankServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!exchange.getRequestURI().getPath().equals("/cardhub/sessions") || !exchange.getRequestMethod().equals("POST")) {
                BankServer.error(exchange, 404, "HTTP-404", "No such service.");
                return;
            }
            String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
            String user = server.sessionUser(token);
            if (user == null) {
                BankServer.error(exchange, 401, "CH-401", "Token is invalid/expired");
                return;
            }
            exchange.getResponseHeaders().add(TOKEN_HEADER, token);
            String payload = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            sessions.put(payload, user);
            JSONArray subscribers = new JSONArray().put(BankServer.json("subscriberReferenceId", reference(user), "ssoPayload", payload));
            BankServer.ok(exchange, BankServer.json("appToken", "card-app", "fiToken", "fi-" + reference(user).substring(0, 8),
                    "domain", server.getUrl() + "cardhub", "responseDataList", subscribers));
        }
    }

    /** The user's subscriber reference at the card service: a digest of the user name, never the name itself. */
    private static String reference(String user) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(user.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 12; i++) hex.append(String.format("%02x", digest[i]));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
