// Stand-in for the bank service's self-service access calls (change password, one-time codes,
// forgotten password reset, unlocking a locked-out user), under /access/. Contacts and temporary
// passwords are seeded from stubs/data/bank-access.csv; codes, reset authorizations and what was
// "sent" to each destination are kept in memory. Passwords themselves stay in BankServer.
package stubs.bankservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordService implements HttpHandler {
    /** The institution id the app sends, without its "DI" prefix. */
    static final String FIID = "0000";
    /** Wrong one-time codes after which the code is void. */
    static final int MAX_CODE_FAILURES = 3;

    private static final Pattern CHANGE = Pattern.compile("/access/([^/]+)/password");
    private static final Pattern INITIATE = Pattern.compile("/access/([^/]+)/oob/initiate");
    private static final Pattern VERIFY = Pattern.compile("/access/([^/]+)/oob/verify");
    private static final Pattern RESET = Pattern.compile("/access/([^/]+)/auth/([^/]+)/users/([^/]+)/password/([^/]+)");
    private static final Pattern UNLOCK = Pattern.compile("/access/([^/]+)/auth/([^/]+)/users/([^/]+)/unlock");

    private static class Code {
        final String user;
        final String value;
        int failures;

        Code(String user, String value) {
            this.user = user;
            this.value = value;
        }
    }

    private final BankServer bank;
    private final SecureRandom random = new SecureRandom();
    /** username -> (destination id -> address) */
    private final Map<String, Map<String, String>> contacts = new ConcurrentHashMap<>();
    private final Set<String> expired = ConcurrentHashMap.newKeySet();
    /** The open one-time code of each user. */
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    /** authId -> username, each usable once, issued for a verified code. */
    private final Map<String, String> authorizations = new ConcurrentHashMap<>();
    /** What was sent to each address, oldest first. */
    private final Map<String, List<String>> outbox = new ConcurrentHashMap<>();

    PasswordService(BankServer bank, Path dataFile) throws IOException {
        this.bank = bank;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(",");
            if (f[0].equals("contact")) {
                contacts.computeIfAbsent(f[1], k -> new ConcurrentHashMap<>()).put(f[2], f[3]);
            } else if (f[0].equals("temporary") && bank.hasUser(f[1])) {
                bank.markTemporary(f[1]);
                if (f[2].equals("expired")) expired.add(f[1]);
            }
        }
    }

    /** The messages sent to an address (codes, temporary passwords), oldest first. */
    public List<String> sentTo(String address) {
        return outbox.getOrDefault(address, List.of());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Matcher m;
            if ((m = CHANGE.matcher(path)).matches() && method.equals("POST")) {
                if (fiid(exchange, m)) change(exchange);
            } else if ((m = INITIATE.matcher(path)).matches() && method.equals("POST")) {
                if (fiid(exchange, m)) initiate(exchange);
            } else if ((m = VERIFY.matcher(path)).matches() && method.equals("POST")) {
                if (fiid(exchange, m)) verify(exchange);
            } else if ((m = RESET.matcher(path)).matches() && method.equals("PATCH")) {
                if (fiid(exchange, m)) reset(exchange, m.group(2), m.group(3), m.group(4));
            } else if ((m = UNLOCK.matcher(path)).matches() && method.equals("POST")) {
                if (fiid(exchange, m)) unlock(exchange, m.group(2), m.group(3));
            } else {
                BankServer.error(exchange, 404, "HTTP-404", "No such service.");
            }
        }
    }

    private boolean fiid(HttpExchange exchange, Matcher m) throws IOException {
        if (!FIID.equals(m.group(1))) {
            BankServer.error(exchange, 404, "ACC-1404", "Unknown institution.");
            return false;
        }
        return true;
    }

    private JSONObject body(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("application/json")) {
            BankServer.error(exchange, 415, "PWD-1000", "The request must be JSON.");
            return null;
        }
        try {
            return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            BankServer.error(exchange, 400, "PWD-1000", "The request is not valid JSON.");
            return null;
        }
    }

    /** Signed in (the session token header), the user changes their password. */
    private void change(HttpExchange exchange) throws IOException {
        String sessionUser = bank.sessionUser(exchange.getRequestHeaders().getFirst("authorization_token"));
        if (sessionUser == null) {
            BankServer.error(exchange, 401, "AUTH-60034", "The session has ended.");
            return;
        }
        JSONObject body = body(exchange);
        if (body == null) return;
        String user = body.optString("userName", "");
        String oldPassword = body.optString("oldPassword", "");
        String newPassword = body.optString("newPassword", "");
        if (!user.equals(sessionUser) || oldPassword.isEmpty() || newPassword.isEmpty()) {
            BankServer.error(exchange, 400, "PWD-1000", "The request is missing a value.");
            return;
        }
        if (!bank.checkPassword(user, oldPassword)) {
            BankServer.error(exchange, 403, "PWD-1001", "The current password is incorrect.");
            return;
        }
        if (bank.isTemporary(user) && expired.contains(user)) {
            BankServer.error(exchange, 403, "PWD-1003", "Your temporary password has expired.");
            return;
        }
        String broken = brokenRule(newPassword, oldPassword);
        if (broken != null) {
            BankServer.error(exchange, 422, "PWD-1002", broken);
            return;
        }
        bank.setPassword(user, newPassword, false);
        expired.remove(user);
        BankServer.ok(exchange, BankServer.json("userName", user));
    }

    /** The bank's password policy; null when the password meets it. */
    static String brokenRule(String password, String oldPassword) {
        if (password.length() < 8) return "The password must have at least 8 characters.";
        if (!password.matches(".*[A-Z].*")) return "The password must have an upper-case letter.";
        if (!password.matches(".*[a-z].*")) return "The password must have a lower-case letter.";
        if (!password.matches(".*[0-9].*")) return "The password must have a number.";
        if (!password.matches(".*[^A-Za-z0-9].*")) return "The password must have a special character.";
        if (password.equals(oldPassword)) return "The new password must differ from the current one.";
        return null;
    }

    /** Sends a one-time code to one of the user's destinations. */
    private void initiate(HttpExchange exchange) throws IOException {
        JSONObject body = body(exchange);
        if (body == null) return;
        String user = body.optString("userId", "");
        String address = contacts.getOrDefault(user, Map.of()).get(body.optString("destinationId", ""));
        if (address == null) {
            BankServer.error(exchange, 404, "OOB-1004", "No such destination.");
            return;
        }
        Code code = new Code(user, String.format("%06d", random.nextInt(1_000_000)));
        codes.put(user, code);
        outbox.computeIfAbsent(address, k -> new CopyOnWriteArrayList<>()).add(code.value);
        BankServer.ok(exchange, BankServer.json("destinationId", body.optString("destinationId")));
    }

    /** A right code gives an authorization id for one reset or unlock. */
    private void verify(HttpExchange exchange) throws IOException {
        JSONObject body = body(exchange);
        if (body == null) return;
        String user = body.optString("userId", "");
        Code code = codes.get(user);
        if (code == null) {
            BankServer.error(exchange, 404, "OOB-1001", "No code was sent. Please request a new one.");
            return;
        }
        synchronized (code) {
            if (!code.value.equals(body.optString("otp", ""))) {
                if (++code.failures >= MAX_CODE_FAILURES) codes.remove(user);
                BankServer.error(exchange, 401, "OOB-1002", "The code is incorrect.");
                return;
            }
        }
        codes.remove(user);
        String authId = UUID.randomUUID().toString();
        authorizations.put(authId, user);
        BankServer.ok(exchange, BankServer.json("authId", authId, "userId", user));
    }

    private boolean authorized(HttpExchange exchange, String authId, String user) throws IOException {
        if (!user.equals(authorizations.remove(authId))) {
            BankServer.error(exchange, 403, "ACC-1001", "The verification is not valid for this user.");
            return false;
        }
        return true;
    }

    /** Sends a new temporary password to the destination, to be changed at the next login. */
    private void reset(HttpExchange exchange, String authId, String user, String destinationId) throws IOException {
        String address = contacts.getOrDefault(user, Map.of()).get(destinationId);
        if (address == null) {
            BankServer.error(exchange, 404, "OOB-1004", "No such destination.");
            return;
        }
        if (!authorized(exchange, authId, user)) return;
        String temporary = "Tmp#" + String.format("%06d", random.nextInt(1_000_000)) + "a";
        bank.setPassword(user, temporary, true);
        expired.remove(user);
        outbox.computeIfAbsent(address, k -> new CopyOnWriteArrayList<>()).add(temporary);
        BankServer.ok(exchange, BankServer.json("destinationId", destinationId, "userId", user));
    }

    private void unlock(HttpExchange exchange, String authId, String user) throws IOException {
        if (!authorized(exchange, authId, user)) return;
        if (!bank.isLocked(user)) {
            BankServer.error(exchange, 409, "ACC-1002", "This user is not locked.");
            return;
        }
        bank.unlock(user);
        BankServer.ok(exchange, BankServer.json("userId", user));
    }
}
