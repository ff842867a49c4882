// Stand-in for the mobile cash (cardless ATM) service: eligibility of a user's accounts, enrolment,
// and access-code orders that expire. Served by BankServer under /mobilecash/; state is kept in memory.
package stubs.bankservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MobileCashService implements HttpHandler {
    /** How long an access code can be used at the ATM. */
    static long codeLifetimeMillis = 15 * 60 * 1000;

    private static class Enrolment {
        final String id = UUID.randomUUID().toString();
        final String customerId;
        final String accountNumber;

        Enrolment(String customerId, String accountNumber) {
            this.customerId = customerId;
            this.accountNumber = accountNumber;
        }
    }

    private static class Order {
        final String id = UUID.randomUUID().toString();
        final String user;
        final String code;
        final long expires;
        String status = "OPEN";

        Order(String user, String code, long expires) {
            this.user = user;
            this.code = code;
            this.expires = expires;
        }
    }

    private final BankServer bank;
    private final SecureRandom random = new SecureRandom();
    /** user -> account number -> routing number, of the bank's checking accounts. */
    private final Map<String, Map<String, String>> checking = new ConcurrentHashMap<>();
    private final Map<String, List<Enrolment>> enrolments = new ConcurrentHashMap<>();
    private final List<Order> orders = new ArrayList<>();

    /** Accounts are read from lines "username,number,type,routing,balance". */
    public MobileCashService(BankServer bank, Path accountsFile) throws IOException {
        this.bank = bank;
        for (String[] f : BankServer.rows(accountsFile, 5)) {
            if ("CHECKING".equals(f[2])) {
                checking.computeIfAbsent(f[0], k -> new ConcurrentHashMap<>()).put(f[1], f[3]);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String user = exchange.getRequestHeaders().getFirst("Institution-User-Id");
            String institution = exchange.getRequestHeaders().getFirst("Institution-Id");
            if (institution == null || institution.isEmpty() || user == null || !bank.isSignedIn(user)) {
                BankServer.error(exchange, 401, "UNAUTHORIZED", "The session is not valid.");
                return;
            }
            String[] path = exchange.getRequestURI().getPath().substring("/mobilecash/".length()).split("/");
            String method = exchange.getRequestMethod();
            try {
                if (path.length == 1 && path[0].equals("orders") && method.equals("POST")) {
                    createOrder(exchange, user, new JSONObject(body(exchange)));
                } else if (path.length == 3 && path[0].equals("users")) {
                    if (!path[1].equals(user)) {
                        BankServer.error(exchange, 401, "UNAUTHORIZED", "The session is for another user.");
                    } else if (path[2].equals("eligible-accounts") && method.equals("POST")) {
                        eligible(exchange, user, new JSONArray(body(exchange)));
                    } else if (path[2].equals("accounts") && method.equals("GET")) {
                        enrolled(exchange, user);
                    } else if (path[2].equals("accounts") && method.equals("POST")) {
                        enrol(exchange, user, new JSONArray(body(exchange)));
                    } else if (path[2].equals("orders") && method.equals("GET")) {
                        orders(exchange, user, query(exchange, "status"));
                    } else {
                        notFound(exchange, "UNKNOWN_NOT_FOUND", "No such service.");
                    }
                } else {
                    notFound(exchange, "UNKNOWN_NOT_FOUND", "No such service.");
                }
            } catch (JSONException e) {
                BankServer.error(exchange, 400, "BAD_REQUEST", "The request is not valid JSON.");
            }
        }
    }

    /** The checking accounts among those sent that the bank holds for the user with that routing number. */
    private void eligible(HttpExchange exchange, String user, JSONArray accounts) throws IOException, JSONException {
        Map<String, String> own = checking.getOrDefault(user, Map.of());
        JSONArray result = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            JSONObject details = account.getJSONObject("accountDetails");
            String number = details.getString("accountNumber");
            String routing = account.getJSONObject("additionalInfo").optString("routingNumber", "");
            if ("CHECKING".equals(details.optString("accountType")) && routing.equals(own.get(number))) {
                result.put(BankServer.json("accountNumber", number, "additionalInfo", BankServer.json("routingNumber", routing)));
            }
        }
        if (result.length() == 0) {
            notFound(exchange, "ACCOUNT_NOT_FOUND", "None of these accounts can be used for mobile cash.");
            return;
        }
        array(exchange, result);
    }

    private void enrolled(HttpExchange exchange, String user) throws IOException {
        List<Enrolment> list = enrolments.getOrDefault(user, List.of());
        if (list.isEmpty()) {
            notFound(exchange, "ACCOUNT_NOT_FOUND", "No account is enrolled in mobile cash.");
            return;
        }
        array(exchange, toJson(list));
    }

    /** Enrols the user's own checking accounts, each sent with the routing number the bank holds for it; any other refuses all. */
    private void enrol(HttpExchange exchange, String user, JSONArray accounts) throws IOException, JSONException {
        Map<String, String> own = checking.getOrDefault(user, Map.of());
        List<Enrolment> list = enrolments.computeIfAbsent(user, k -> new ArrayList<>());
        List<Enrolment> added = new ArrayList<>();
        synchronized (list) {
            for (int i = 0; i < accounts.length(); i++) {
                String number = accounts.getJSONObject(i).getString("accountNumber");
                String routing = accounts.getJSONObject(i).getJSONObject("additionalInfo").optString("routingNumber", "");
                if (!routing.equals(own.get(number))) {
                    notFound(exchange, "ACCOUNT_NOT_FOUND", "This account cannot be used for mobile cash.");
                    return;
                }
            }
            for (int i = 0; i < accounts.length(); i++) {
                String number = accounts.getJSONObject(i).getString("accountNumber");
                Enrolment existing = list.stream().filter(e -> e.accountNumber.equals(number)).findFirst().orElse(null);
                if (existing == null) {
                    existing = new Enrolment(user, number);
                    list.add(existing);
                }
                added.add(existing);
            }
        }
        array(exchange, toJson(added));
    }

    /** A new access code for an enrolled account; the user's earlier open order is cancelled. */
    private void createOrder(HttpExchange exchange, String user, JSONObject order) throws IOException, JSONException {
        if (!user.equals(order.optString("institutionUserId")) || !"AUTHORIZATION".equals(order.optString("orderType"))) {
            BankServer.error(exchange, 400, "BAD_REQUEST", "The order is not valid.");
            return;
        }
        String accountId = order.getString("accountId");
        boolean enrolledAccount = enrolments.getOrDefault(user, List.of()).stream()
                .anyMatch(e -> e.id.equals(accountId) && e.customerId.equals(order.optString("mobileCashCustomerId")));
        if (!enrolledAccount) {
            notFound(exchange, "ACCOUNT_NOT_FOUND", "This account is not enrolled in mobile cash.");
            return;
        }
        Order created;
        synchronized (orders) {
            expire();
            for (Order o : orders) {
                if (o.user.equals(user) && o.status.equals("OPEN")) o.status = "CANCELLED";
            }
            created = new Order(user, String.format(Locale.US, "%06d", random.nextInt(1_000_000)),
                    System.currentTimeMillis() + codeLifetimeMillis);
            orders.add(created);
        }
        BankServer.ok(exchange, toJson(created));
    }

    private void orders(HttpExchange exchange, String user, String status) throws IOException {
        JSONArray result = new JSONArray();
        synchronized (orders) {
            expire();
            for (Order o : orders) {
                if (o.user.equals(user) && (status == null || o.status.equals(status))) result.put(toJson(o));
            }
        }
        array(exchange, result);
    }

    private void expire() {
        long now = System.currentTimeMillis();
        for (Order o : orders) {
            if (o.status.equals("OPEN") && o.expires <= now) o.status = "EXPIRED";
        }
    }

    private static JSONArray toJson(List<Enrolment> list) {
        JSONArray array = new JSONArray();
        for (Enrolment e : list) {
            array.put(BankServer.json("id", e.id, "mobileCashCustomerId", e.customerId, "accountNumber", e.accountNumber));
        }
        return array;
    }

    private static JSONObject toJson(Order o) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return BankServer.json("id", o.id, "accessCode", o.code, "accessCodeExpiresTimeUtc", format.format(new Date(o.expires)),
                "orderStatus", o.status);
    }

    private static void notFound(HttpExchange exchange, String code, String message) throws IOException {
        BankServer.send(exchange, 404, BankServer.json("code", code, "message", message));
    }

    static void array(HttpExchange exchange, JSONArray array) throws IOException {
        byte[] bytes = array.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("is_Valid_Response", "true");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) return kv[1];
        }
        return null;
    }
}
