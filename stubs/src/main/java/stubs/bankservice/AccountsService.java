// Stand-in for the bank's accounts service (the home page's accounts widget, favourite accounts
// and the institution's navigation), which is not reachable from here. Part of BankServer: it
// serves the paths under /accounts/ for signed-in sessions, from the seed file
// stubs/data/home-accounts.json (a user's own navigation items from user-configuration.json; the
// routing numbers from bank-accounts.csv); favourite changes are kept in memory.
package stubs.bankservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

class AccountsService implements HttpHandler {
    private static final String TOKEN_HEADER = "authorization_token";

    private final BankServer server;
    private final JSONObject data;
    /** account number -> routing number, of every account the bank holds. */
    private final Map<String, String> routing = new HashMap<>();

    /** Accounts are read from lines "username,number,type,routing,balance". */
    AccountsService(BankServer server, Path seedFile, Path accountsFile) {
        this.server = server;
        try {
            data = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
            for (String[] f : BankServer.rows(accountsFile, 5)) routing.put(f[1], f[3]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("home-accounts.json is not valid JSON", e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
            String username = server.sessionUser(token);
            if (username == null) {
                BankServer.error(exchange, 401, "AUTH-60034", "The session has ended.");
                return;
            }
            // The session token is sent back with every answer, as the service's other calls do.
            exchange.getResponseHeaders().add(TOKEN_HEADER, token);
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            try {
                synchronized (data) {
                    handle(exchange, username, path, method);
                }
            } catch (JSONException e) {
                BankServer.error(exchange, 500, "HTTP-500", "The accounts could not be read.");
            }
        }
    }

    private void handle(HttpExchange exchange, String username, String path, String method)
            throws IOException, JSONException {
        JSONObject user = data.getJSONObject("users").optJSONObject(username);
        if (user == null) {
            BankServer.error(exchange, 404, "ACCT-404", "No accounts are held for this user.");
        } else if (path.equals("/accounts/internal") && method.equals("GET")) {
            BankServer.ok(exchange, internal(user, null));
        } else if (path.equals("/accounts/external") && method.equals("GET")) {
            external(exchange, user);
        } else if (path.equals("/accounts/favorite") && method.equals("POST")) {
            favorite(exchange, user);
        } else if (path.equals("/accounts/navigation") && method.equals("GET")) {
            // The institution's items, then the user's own (user-configuration.json).
            JSONArray items = new JSONArray(data.getJSONArray("navigation").toString());
            JSONArray own = server.userSettings(username).optJSONArray("navigation");
            for (int i = 0; own != null && i < own.length(); i++) items.put(own.get(i));
            BankServer.ok(exchange, BankServer.json("items", items, "newMessages", user.optInt("newMessages")));
        } else {
            BankServer.error(exchange, 404, "HTTP-404", "No such service.");
        }
    }

    /** The user's accounts here: favourites, then the others as a group. */
    private JSONObject internal(JSONObject user, JSONObject message) throws JSONException {
        JSONArray favorites = new JSONArray();
        JSONArray others = new JSONArray();
        JSONArray accounts = user.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            (account.optBoolean("favorite") ? favorites : others).put(card(account, false));
        }
        JSONObject answer = BankServer.json(
                "label", label("My Accounts"),
                "groupingVisible", true,
                "groupingLabel", label("Other Accounts"),
                "favorites", favorites,
                "otherAccounts", others,
                "externalAccounts", new JSONArray(),
                "utilities", new JSONArray().put(BankServer.json(
                        "id", "account_preferences", "label", label("Manage accounts"), "featureId", "Accounts")));
        if (message != null) answer.put("message", message);
        return answer;
    }

    private void external(HttpExchange exchange, JSONObject user) throws IOException, JSONException {
        JSONObject failure = user.optJSONObject("externalError");
        if (failure != null) {
            BankServer.error(exchange, failure.getInt("status"), failure.getString("code"), failure.getString("message"));
            return;
        }
        JSONArray cards = new JSONArray();
        JSONArray accounts = user.optJSONArray("external");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            cards.put(card(accounts.getJSONObject(i), true));
        }
        BankServer.ok(exchange, BankServer.json(
                "groupingVisible", true,
                "groupingExternalAcctsLabel", label("Other Institutions"),
                "favorites", new JSONArray(),
                "otherAccounts", new JSONArray(),
                "externalAccounts", cards,
                "utilities", new JSONArray()));
    }

    /**
     * Body {"accountId": ..., "favorite": true|false}. More favourites than maxFavorites are
     * refused: the accounts come back unchanged with an error message.
     */
    private void favorite(HttpExchange exchange, JSONObject user) throws IOException, JSONException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("application/json")) {
            BankServer.error(exchange, 415, "ACCT-1003", "The request must be JSON.");
            return;
        }
        JSONObject body;
        try {
            body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            BankServer.error(exchange, 400, "ACCT-1000", "The request is not valid JSON.");
            return;
        }
        if (!body.has("accountId") || !body.has("favorite")) {
            BankServer.error(exchange, 400, "ACCT-1000", "The account and the favourite state are required.");
            return;
        }
        String accountId = body.optString("accountId");
        boolean favorite = body.getBoolean("favorite");
        JSONArray accounts = user.getJSONArray("accounts");
        JSONObject account = null;
        int favorites = 0;
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject candidate = accounts.getJSONObject(i);
            if (candidate.optBoolean("favorite")) favorites++;
            if (candidate.getString("id").equals(accountId)) account = candidate;
        }
        if (account == null) {
            BankServer.error(exchange, 404, "ACCT-1004", "This account is not one of yours.");
            return;
        }
        int max = data.getInt("maxFavorites");
        if (favorite && !account.optBoolean("favorite") && favorites >= max) {
            BankServer.ok(exchange, internal(user, BankServer.json(
                    "title", "Favorites", "body", "You can have up to " + max + " favorite accounts.", "error", true)));
            return;
        }
        account.put("favorite", favorite);
        BankServer.ok(exchange, internal(user, null));
    }

    /**
     * A card as the app shows it; the number is masked to its last 4 digits, an internal one has its
     * type and, when the bank holds it, its routing number.
     */
    private JSONObject card(JSONObject account, boolean external) throws JSONException {
        String number = account.getString("number");
        JSONObject card = BankServer.json(
                "id", account.getString("id"),
                "name", account.getString("name"),
                "accountNumber", "\u2022\u2022" + number.substring(Math.max(0, number.length() - 4)),
                "balanceLabel", label("Available balance"),
                "balance", "$" + account.getString("balance"),
                "favorite", account.optBoolean("favorite"));
        if (external) {
            card.put("institution", account.optString("institution"));
        } else {
            card.put("type", account.optString("type"));
            card.putOpt("routingNumber", routing.get(number));
            card.put("actions", new JSONArray().put(BankServer.json(
                    "id", "transfer", "label", label("Transfer"), "featureId", "Transfers")));
        }
        return card;
    }

    private static JSONObject label(String text) {
        return BankServer.json("text", text);
    }
}
