// Stand-in for the bank service's MFA contact calls: the list of a user's contacts (phones and
// e-mail addresses), a one-time code sent to a new or changed contact, and the check of that code,
// which applies the change. Contacts come from data/mfa-contacts.csv; codes are kept in memory and
// "delivered" to an outbox the way an SMS, call or e-mail gateway would carry them.
package stubs.bankservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class MfaService implements HttpHandler {
    /** Wrong codes after which a pending change is dropped. */
    static final int MAX_ATTEMPTS = 3;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    /** The last message sent to each destination ("+<country code><number>" or the address). */
    private static final Map<String, String> outbox = new ConcurrentHashMap<>();

    private static class Contact {
        final String id;
        final String type;
        String countryCode;
        String value;

        Contact(String id, String type, String countryCode, String value) {
            this.id = id;
            this.type = type;
            this.countryCode = countryCode;
            this.value = value;
        }
    }

    private static class Pending {
        final String user;
        final String contactId;
        final String type;
        final String countryCode;
        final String value;
        final String code;
        int attempts;

        Pending(String user, String contactId, String type, String countryCode, String value, String code) {
            this.user = user;
            this.contactId = contactId;
            this.type = type;
            this.countryCode = countryCode;
            this.value = value;
            this.code = code;
        }
    }

    private final BankServer bank;
    private final Map<String, List<Contact>> contacts = new ConcurrentHashMap<>();
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    public MfaService(BankServer bank) throws IOException {
        this.bank = bank;
        for (String line : Files.readAllLines(bank.dataDir.resolve("mfa-contacts.csv"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(",", 4);
            contacts.computeIfAbsent(f[0].trim(), k -> new ArrayList<>())
                    .add(new Contact("c" + nextId++, f[1].trim(), f[2].trim(), f[3].trim()));
        }
    }

    /** The last message the service sent to a destination, or null. */
    public static String lastMessageTo(String destination) {
        return outbox.get(destination);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                BankServer.error(exchange, 405, "HTTP-405", "Only POST is served.");
                return;
            }
            String token = exchange.getRequestHeaders().getFirst("authorization_token");
            String user = bank.sessionUser(token);
            if (user == null) {
                BankServer.error(exchange, 401, "AUTH_10024", "Your session has expired. Please log in again.");
                return;
            }
            exchange.getResponseHeaders().add("authorization_token", token);
            JSONObject body;
            try {
                byte[] bytes = exchange.getRequestBody().readAllBytes();
                body = bytes.length == 0 ? new JSONObject() : new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                BankServer.error(exchange, 400, "MFA-1000", "The request is not valid JSON.");
                return;
            }
            synchronized (this) {
                switch (exchange.getRequestURI().getPath()) {
                    case "/mfa/options": BankServer.ok(exchange, options(user)); break;
                    case "/mfa/otp/initiate": initiate(exchange, user, body); break;
                    case "/mfa/otp/verify": verify(exchange, user, body); break;
                    default: BankServer.error(exchange, 404, "HTTP-404", "No such service.");
                }
            }
        }
    }

    private JSONObject options(String user) {
        JSONArray list = new JSONArray();
        for (Contact c : contacts.getOrDefault(user, List.of())) {
            JSONArray actions = new JSONArray();
            if ("PHONE".equals(c.type)) {
                actions.put(BankServer.json("id", c.id, "actionType", "Text", "label", "Text me"));
                actions.put(BankServer.json("id", c.id, "actionType", "Call", "label", "Call me"));
            } else {
                actions.put(BankServer.json("id", c.id, "actionType", "Email", "label", "Email me"));
            }
            actions.put(BankServer.json("id", c.id, "actionType", "Edit", "label", "Edit"));
            list.put(BankServer.json("id", c.id, "contactType", c.type, "label", label(c.type, c.value), "actions", actions));
        }
        return BankServer.json("contactOptions", list);
    }

    private static String label(String type, String value) {
        if ("PHONE".equals(type)) {
            return "Phone ending in " + value.substring(Math.max(0, value.length() - 4));
        }
        int at = value.indexOf('@');
        return "Email " + value.charAt(0) + "***" + value.substring(at);
    }

    private void initiate(HttpExchange exchange, String user, JSONObject body) throws IOException {
        JSONObject phone = body.optJSONObject("phoneNumber");
        JSONObject email = body.optJSONObject("email");
        if ((phone == null) == (email == null)) {
            BankServer.error(exchange, 400, "MFA-1000", "Send either a phone number or an email address.");
            return;
        }
        String type;
        String id;
        String countryCode = "";
        String value;
        String channel;
        if (phone != null) {
            JSONArray numbers = phone.optJSONArray("phoneNumbers");
            JSONObject number = (numbers == null || numbers.length() != 1) ? null : numbers.optJSONObject(0);
            if (number == null) {
                BankServer.error(exchange, 400, "MFA-1000", "Send one phone number.");
                return;
            }
            type = "PHONE";
            id = number.optString("id", null);
            countryCode = number.optString("countryCode", "");
            value = number.optString("number", "").replaceAll("[\\s().-]", "");
            channel = number.optString("channel", "");
            if (!channel.equals("SMS") && !channel.equals("VOICE")) {
                BankServer.error(exchange, 400, "MFA-1000", "The channel must be SMS or VOICE.");
                return;
            }
            boolean valid = countryCode.matches("[0-9]{1,3}") && value.matches("[0-9]+")
                    && (countryCode.equals("1") ? value.length() == 10 && value.charAt(0) >= '2'
                                                : value.length() >= 6 && value.length() <= 12);
            if (!valid) {
                BankServer.error(exchange, 400, "MFA-1001", "Enter a valid phone number.");
                return;
            }
        } else {
            type = "EMAIL";
            id = email.optString("id", null);
            value = email.optString("email", "").trim();
            channel = "EMAIL";
            if (!EMAIL.matcher(value).matches()) {
                BankServer.error(exchange, 400, "MFA-1002", "Enter a valid email address.");
                return;
            }
        }
        if (id != null && find(user, id, type) == null) {
            BankServer.error(exchange, 404, "MFA-1006", "That contact option no longer exists.");
            return;
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        String actionId = UUID.randomUUID().toString();
        pending.values().removeIf(p -> p.user.equals(user));
        pending.put(actionId, new Pending(user, id, type, countryCode, value, code));
        String destination = type.equals("PHONE") ? "+" + countryCode + value : value;
        outbox.put(destination, "Your security code is " + code + ".");
        BankServer.ok(exchange, BankServer.json("contactActionId", actionId, "channel", channel,
                "sentTo", label(type, value)));
    }

    private void verify(HttpExchange exchange, String user, JSONObject body) throws IOException {
        String actionId = body.optString("contactActionId", "");
        String code = body.optString("code", "");
        Pending p = null;
        if (actionId.isEmpty()) {
            for (Pending candidate : pending.values()) {
                if (candidate.user.equals(user)) p = candidate;
            }
        } else {
            p = pending.get(actionId);
        }
        if (p == null || !p.user.equals(user)) {
            BankServer.error(exchange, 404, "MFA-1004", "There is no code to verify. Request a new one.");
            return;
        }
        if (!p.code.equals(code)) {
            p.attempts++;
            if (p.attempts >= MAX_ATTEMPTS) {
                pending.values().remove(p);
                BankServer.error(exchange, 400, "MFA-1005", "Too many incorrect codes. Request a new one.");
            } else {
                BankServer.error(exchange, 400, "MFA-1003", "The code you entered is incorrect.");
            }
            return;
        }
        pending.values().remove(p);
        if (p.contactId == null) {
            contacts.computeIfAbsent(user, k -> new ArrayList<>())
                    .add(new Contact("c" + nextId++, p.type, p.countryCode, p.value));
        } else {
            Contact c = find(user, p.contactId, p.type);
            c.countryCode = p.countryCode;
            c.value = p.value;
        }
        BankServer.ok(exchange, BankServer.json("verified", true));
    }

    private Contact find(String user, String id, String type) {
        for (Contact c : contacts.getOrDefault(user, List.of())) {
            if (c.id.equals(id) && c.type.equals(type)) return c;
        }
        return null;
    }
}
