// Stand-in for the bank's settings service behind the account preferences screen: what the screen
// allows (nicknames and their length, hiding accounts, joint-owner labels), the user's accounts
// with their nickname, visibility and order, and saving changes to them. Accounts come from
// data/account-preferences.csv and are kept in memory; saved values are checked as the service does.
package stubs.bankservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountPreferencesService implements HttpHandler {
    static final int NICKNAME_MAX_LENGTH = 30;
    private static final String NICKNAME_CHARACTERS = "^[a-zA-Z0-9 !@#$%^&*()-.;:,']*$";

    private static class Account {
        final String id;
        final String description;
        final String accountNumber;
        String nickname;
        boolean visible;
        int sortOrder;
        final String ownershipType;
        final String primaryHolderId;
        final String primaryHolderName;

        Account(String[] f) {
            id = f[1];
            description = f[2];
            accountNumber = f[3];
            nickname = f[4];
            visible = Boolean.parseBoolean(f[5]);
            sortOrder = Integer.parseInt(f[6]);
            ownershipType = f[7];
            primaryHolderId = f[8];
            primaryHolderName = f[9];
        }

        JSONObject toJson() {
            String member = primaryHolderId.isEmpty() ? "" : "***" + primaryHolderId.substring(Math.max(0, primaryHolderId.length() - 2));
            return BankServer.json("id", id, "description", (nickname.isEmpty() ? description : nickname) + " " + accountNumber,
                    "nickname", nickname, "isVisible", visible, "sortOrder", sortOrder, "accountNumber", accountNumber,
                    "ownershipType", ownershipType, "primaryHolderId", primaryHolderId,
                    "primaryHolderName", primaryHolderName, "displayPrimaryMemberNumber", member);
        }
    }

    private final BankServer bank;
    private final Map<String, List<Account>> accounts = new ConcurrentHashMap<>();

    public AccountPreferencesService(BankServer bank) throws IOException {
        this.bank = bank;
        for (String line : Files.readAllLines(bank.dataDir.resolve("account-preferences.csv"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(",", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            accounts.computeIfAbsent(f[0], k -> new ArrayList<>()).add(new Account(f));
        }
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
            List<Account> own = accounts.computeIfAbsent(user, k -> new ArrayList<>());
            synchronized (own) {
                switch (exchange.getRequestURI().getPath()) {
                    case "/accountpreferences/configuration":
                        BankServer.ok(exchange, BankServer.json("configs", BankServer.json(
                                "hideAccountsEnabled", true, "nicknamesEnabled", true,
                                "nicknamesMaxLength", String.valueOf(NICKNAME_MAX_LENGTH),
                                "maskMemberNumberForJointAcct", true, "removeMemberNumberForJointAcct", false,
                                "localization", BankServer.json("jointOwnerLabel", "Joint with",
                                        "jointlyOwnedAccountDefaultLabel", "Jointly owned account"))));
                        break;
                    case "/accountpreferences/accounts": BankServer.ok(exchange, list(own)); break;
                    case "/accountpreferences/save": save(exchange, own); break;
                    default: BankServer.error(exchange, 404, "HTTP-404", "No such service.");
                }
            }
        }
    }

    private static JSONObject list(List<Account> own) {
        JSONArray array = new JSONArray();
        own.stream().sorted(Comparator.comparingInt(a -> a.sortOrder)).forEach(a -> array.put(a.toJson()));
        return BankServer.json("accounts", array);
    }

    /** All changes are checked before any is stored, so a refused save changes nothing. */
    private void save(HttpExchange exchange, List<Account> own) throws IOException {
        JSONArray changes;
        try {
            changes = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("accounts");
        } catch (JSONException e) {
            BankServer.error(exchange, 400, "ACP-1000", "The request must list the changed accounts.");
            return;
        }
        List<Object[]> checked = new ArrayList<>();
        for (int i = 0; i < changes.length(); i++) {
            JSONObject change = changes.optJSONObject(i);
            Account account = null;
            for (Account a : own) {
                if (change != null && a.id.equals(change.optString("id"))) account = a;
            }
            if (account == null || !change.has("isVisible") || !change.has("sortOrder")) {
                BankServer.error(exchange, 400, "ACP-1001", "An account in the request is unknown or incomplete.");
                return;
            }
            String nickname = change.optString("nickname", "").trim();
            if (nickname.length() > NICKNAME_MAX_LENGTH || !nickname.matches(NICKNAME_CHARACTERS)) {
                BankServer.error(exchange, 400, "ACP-1002", "The nickname of " + account.accountNumber + " is not valid.");
                return;
            }
            checked.add(new Object[] {account, nickname, change.optBoolean("isVisible"), change.optInt("sortOrder")});
        }
        for (Object[] c : checked) {
            Account a = (Account) c[0];
            String nickname = (String) c[1];
            a.nickname = nickname;
            a.visible = (Boolean) c[2];
            a.sortOrder = (Integer) c[3];
        }
        BankServer.ok(exchange, list(own));
    }
}
