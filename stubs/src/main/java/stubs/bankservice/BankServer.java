// Stand-in for the bank's online banking service (its login, token and logout calls), which is not
// reachable from here. A small HTTP server on a free localhost port: users come from a data file,
// sessions are kept in memory, and every request is checked the way the app's calls need.
package stubs.bankservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BankServer {
    /** Wrong passwords in a row after which a user is locked out. */
    static final int MAX_FAILURES = 3;
    static final long SESSION_SECONDS = 600;
    /** The cookie the login sets with the session's token, for the bank's web pages. */
    static final String SESSION_COOKIE = "bank_session";

    private static class User {
        String password;
        final String displayName;
        int failures;
        /** Set by a reset: the password was issued by the bank and must be changed at the next login. */
        boolean temporary;

        User(String password, String displayName) {
            this.password = password;
            this.displayName = displayName;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer server;
    /** The folder of the users file, where the areas' services find their seed data. */
    final Path dataDir;
    private PasswordService passwords;

    /**
     * Users are read from lines "username,password,display name"; '#' starts a comment line.
     */
    public BankServer(Path usersFile) throws IOException {
        dataDir = usersFile.toAbsolutePath().getParent();
        for (String[] fields : rows(usersFile, 3)) users.put(fields[0], new User(fields[1], fields[2]));
    }

    /** A data file's rows, each split into at most [columns] trimmed fields; blank and '#' lines are skipped. */
    static List<String[]> rows(Path file, int columns) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] fields = line.split(",", columns);
            for (int i = 0; i < fields.length; i++) fields[i] = fields[i].trim();
            rows.add(fields);
        }
        return rows;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // Each area's service (a class of this package) adds its own path prefix here, one line each.
        server.createContext("/accounts/", new AccountsService(this, dataDir.resolve("home-accounts.json"), dataDir.resolve("bank-accounts.csv")));
        server.createContext("/mfa/", new MfaService(this));
        server.createContext("/accountpreferences/", new AccountPreferencesService(this));
        server.createContext("/mobilecash/", new MobileCashService(this, dataDir.resolve("bank-accounts.csv")));
        server.createContext("/transfers/", new TransferService(this, dataDir.resolve("bank-accounts.csv")));
        server.createContext("/ns/", new DestinationsService(this));
        server.createContext("/aspects/", new AspectsService(this, dataDir.resolve("aspects.json")));
        server.createContext("/cardhub/", new CardHubService(this));
        server.createContext("/crypto/", new CryptoService(this, dataDir.resolve("bank-accounts.csv"), dataDir.resolve("crypto-holdings.csv")));
        server.createContext("/access/", passwords = new PasswordService(this, dataDir.resolve("bank-access.csv")));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app is pointed at. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The user a session token belongs to, or null. */
    public String sessionUser(String token) {
        return (token == null) ? null : sessions.get(token);
    }

    /** Whether the user has a session open. */
    public boolean isSignedIn(String user) {
        return sessions.containsValue(user);
    }

    public int sessionCount() {
        return sessions.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                error(exchange, 405, "HTTP-405", "Only POST is served.");
                return;
            }
            switch (exchange.getRequestURI().getPath()) {
                case "/login": login(exchange); break;
                case "/token/verify": verify(exchange); break;
                case "/logout": logout(exchange); break;
                default: error(exchange, 404, "HTTP-404", "No such service.");
            }
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("application/json")) {
            error(exchange, 415, "AUTH-1003", "The request must be JSON.");
            return;
        }
        String username;
        String password;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            username = body.optString("username", "").trim();
            password = body.optString("password", "");
        } catch (JSONException e) {
            error(exchange, 400, "AUTH-1000", "The request is not valid JSON.");
            return;
        }
        if (username.isEmpty() || password.isEmpty()) {
            error(exchange, 400, "AUTH-1000", "The username and password are required.");
            return;
        }
        User user = users.get(username);
        if (user == null) {
            error(exchange, 401, "AUTH-1001", "The username or password is incorrect.");
            return;
        }
        synchronized (user) {
            if (user.failures >= MAX_FAILURES) {
                error(exchange, 423, "AUTH-1002", "This account is locked. Please call us to unlock it.");
                return;
            }
            if (!user.password.equals(password)) {
                user.failures++;
                error(exchange, 401, "AUTH-1001", "The username or password is incorrect.");
                return;
            }
            user.failures = 0;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, username);
        exchange.getResponseHeaders().add("authorization_token", token);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
        ok(exchange, json("userName", username, "displayName", user.displayName, "temporaryPassword", user.temporary,
                "userConfiguration", userSettings(username).opt("configuration")));
    }

    /** The user's configuration and own navigation items (stubs/data/user-configuration.json); empty for others. */
    JSONObject userSettings(String username) throws IOException {
        try {
            JSONObject settings = new JSONObject(new String(Files.readAllBytes(dataDir.resolve("user-configuration.json")),
                    StandardCharsets.UTF_8)).getJSONObject("users").optJSONObject(username);
            return (settings != null) ? settings : new JSONObject();
        } catch (JSONException e) {
            throw new IllegalStateException("user-configuration.json is not valid JSON", e);
        }
    }

    /** The self-service access calls (password change and reset, codes, unlock). */
    public PasswordService getPasswordService() {
        return passwords;
    }

    void markTemporary(String username) {
        users.get(username).temporary = true;
    }

    /** Whether the user exists and the password is theirs (wrong ones are not counted here). */
    boolean checkPassword(String username, String password) {
        User user = users.get(username);
        return user != null && user.password.equals(password);
    }

    boolean hasUser(String username) {
        return users.containsKey(username);
    }

    boolean isTemporary(String username) {
        User user = users.get(username);
        return user != null && user.temporary;
    }

    /** A new password, temporary when the bank issued it; a lock-out ends with it. */
    void setPassword(String username, String password, boolean temporary) {
        User user = users.get(username);
        synchronized (user) {
            user.password = password;
            user.temporary = temporary;
            user.failures = 0;
        }
    }

    boolean isLocked(String username) {
        User user = users.get(username);
        return user != null && user.failures >= MAX_FAILURES;
    }

    void unlock(String username) {
        User user = users.get(username);
        synchronized (user) {
            user.failures = 0;
        }
    }

    private void verify(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("authorization_token");
        if (sessionUser(token) == null) {
            error(exchange, 401, "AUTH-60034", "The session has ended.");
            return;
        }
        // The session goes on under the same token, which the answer carries like the login's.
        exchange.getResponseHeaders().add("authorization_token", token);
        ok(exchange, json("valid", true, "expiresIn", SESSION_SECONDS));
    }

    private void logout(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("authorization_token");
        if (token == null || sessions.remove(token) == null) {
            error(exchange, 401, "AUTH-60034", "The session has ended.");
            return;
        }
        ok(exchange, new JSONObject());
    }

    static void ok(HttpExchange exchange, JSONObject body) throws IOException {
        exchange.getResponseHeaders().add("is_Valid_Response", "true");
        send(exchange, 200, body);
    }

    static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        send(exchange, status, json("code", code, "message", message, "localizedMessage", message));
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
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
