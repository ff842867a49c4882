// Stand-in for the crypto trading service (configuration, eligibility, quotes and trades against the
// bank's checking accounts). Served by BankServer under /crypto/ for signed-in sessions; state is kept
// in memory: balances move with each confirmed trade, quotes expire, buys need a one-time passcode.
// The agreements' two documents (stubs/data/crypto-documents/) are served to anyone, as a browser opens them.
package stubs.bankservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CryptoService implements HttpHandler {
    /** The bitcoin price in dollars, and the fee on each trade. */
    static final double PRICE = 40000.00;
    static final double FEE_RATE = 0.01;
    /** Seconds a quote can be confirmed in. */
    static long quoteSeconds = 30;
    /** How long a verified passcode allows buying. */
    static final long PASSCODE_MILLIS = 5 * 60 * 1000;

    /** The passcodes "sent" to each user, as a phone would receive them. */
    private static final Map<String, String> outbox = new ConcurrentHashMap<>();

    public static String passcodeSentTo(String user) {
        return outbox.get(user);
    }

    private static class Checking {
        final String name;
        double balance;

        Checking(String name, double balance) {
            this.name = name;
            this.balance = balance;
        }
    }

    private static class Quote {
        final String id = UUID.randomUUID().toString();
        String user, side, checkingId;
        double amount, quantity, fee;
        long expires;
    }

    private final BankServer bank;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, Checking>> checking = new ConcurrentHashMap<>();
    private final Map<String, String> cryptoAccounts = new ConcurrentHashMap<>();
    private final Map<String, Double> holdings = new ConcurrentHashMap<>();
    private final Map<String, Long> verifiedUntil = new ConcurrentHashMap<>();
    private final Map<String, Quote> quotes = new ConcurrentHashMap<>();
    private final List<JSONObject> transactions = new ArrayList<>();
    private final Map<String, String> transactionUsers = new ConcurrentHashMap<>();

    public CryptoService(BankServer bank, Path accountsFile, Path holdingsFile) throws IOException {
        this.bank = bank;
        for (String[] f : BankServer.rows(accountsFile, 5)) {
            if ("CHECKING".equals(f[2])) {
                checking.computeIfAbsent(f[0], k -> new LinkedHashMap<>()).put(f[1], new Checking("Checking", Double.parseDouble(f[4])));
            }
        }
        for (String[] f : BankServer.rows(holdingsFile, 3)) {
            cryptoAccounts.put(f[0], f[1]);
            holdings.put(f[0], Double.parseDouble(f[2]));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath().substring("/crypto/".length());
            if (path.startsWith("documents/")) {
                document(exchange, path.substring("documents/".length()));
                return;
            }
            String token = exchange.getRequestHeaders().getFirst("authorization_token");
            String user = bank.sessionUser(token);
            if (user == null) {
                BankServer.error(exchange, 401, "AUTH-60034", "The session has ended.");
                return;
            }
            // The app keeps the token of the last answer, as with the bank service's own calls.
            exchange.getResponseHeaders().add("authorization_token", token);
            String[] parts = path.split("/");
            boolean post = "POST".equals(exchange.getRequestMethod());
            synchronized (this) {
                try {
                    route(exchange, user, path, parts, post);
                } catch (JSONException | NumberFormatException e) {
                    BankServer.error(exchange, 400, "CRYPTO-400", "The request is not valid.");
                }
            }
        }
    }

    /** The terms (a PDF) and the privacy notice (a web page) the features configuration links to. */
    private void document(HttpExchange ex, String name) throws IOException {
        String type = Map.of("terms.pdf", "application/pdf", "privacy.html", "text/html; charset=utf-8").get(name);
        if (type == null || !"GET".equals(ex.getRequestMethod())) {
            BankServer.error(ex, 404, "CRYPTO-404", "No such document.");
            return;
        }
        byte[] body = Files.readAllBytes(bank.dataDir.resolve("crypto-documents").resolve(name));
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private void route(HttpExchange ex, String user, String path, String[] p, boolean post) throws IOException, JSONException {
        if (!post && path.equals("configs/features")) {
            BankServer.ok(ex, BankServer.json("featureConfigs", BankServer.json("fiName", "Sunrise Bank"),
                    "agreements", BankServer.json("termsUrl", bank.getUrl() + "crypto/documents/terms.pdf",
                            "privacyUrl", bank.getUrl() + "crypto/documents/privacy.html")));
        } else if (!post && path.equals("configs/registration-widget")) {
            BankServer.ok(ex, BankServer.json("regWidgetConfigs", BankServer.json("regSupportText", "Buy and sell bitcoin at [fiName].")));
        } else if (!post && path.equals("configs/trade-widget")) {
            BankServer.ok(ex, BankServer.json("transactionsHeadingText", "Transactions",
                    "genericSupportText", "Questions? Read the |termsUrl] of [fiName].",
                    "sellAllCutOffPercentage", "90",
                    "sellAllCutOffAlertHeadingText", "Sell all?",
                    "sellAllCutOffAlertBodyText", "This is [sellAllCutOffPercentage]% or more of your bitcoin. Sell all of it?",
                    "sellAllButtonText", "Sell All",
                    "buyBitcoinPanelHeadingText", "Buy Bitcoin",
                    "sellBitcoinPanelHeadingText", "Sell Bitcoin",
                    "loadTransactionErrorText", "We could not load this trade.",
                    "transactionReceiptsTitle", "Receipt"));
        } else if (!post && path.equals("users/eligibility")) {
            String account = cryptoAccounts.get(user);
            JSONObject configs = BankServer.json("eligible", account != null);
            if (account != null) {
                configs.put("userProfile", BankServer.json("id", user, "accounts", new JSONArray().put(BankServer.json("id", account))));
            }
            BankServer.ok(ex, BankServer.json("userRegConfigs", configs));
        } else if (p.length >= 2 && p[0].equals("accounts") && !post) {
            if (!p[1].equals(cryptoAccounts.get(user))) {
                BankServer.error(ex, 404, "CRYPTO-404", "No such crypto account.");
            } else if (p.length == 2) {
                double qty = holdings.get(user);
                BankServer.ok(ex, BankServer.json("accountId", p[1], "balances", new JSONArray()
                        .put(BankServer.json("currency", "BTC", "quantity", qty, "value", round(qty * PRICE)))));
            } else if (p[2].equals("trade-configs")) {
                tradeConfigs(ex, user, p[1]);
            } else if (p[2].equals("transactions")) {
                if (!user.equals(MobileCashService.query(ex, "accountHolder"))) {
                    BankServer.error(ex, 404, "CRYPTO-404", "No such account holder.");
                    return;
                }
                JSONArray list = new JSONArray();
                for (int i = transactions.size() - 1; i >= 0; i--) {
                    if (user.equals(transactionUsers.get(transactions.get(i).getString("id")))) list.put(transactions.get(i));
                }
                BankServer.ok(ex, BankServer.json("transactions", list));
            } else {
                BankServer.error(ex, 404, "CRYPTO-404", "No such service.");
            }
        } else if (!post && p.length == 2 && p[0].equals("transactions")) {
            JSONObject found = null;
            for (JSONObject t : transactions) {
                if (t.getString("id").equals(p[1]) && user.equals(transactionUsers.get(p[1]))) found = t;
            }
            if (found == null) BankServer.error(ex, 404, "CRYPTO-404", "No such trade.");
            else BankServer.ok(ex, found);
        } else if (post && path.equals("passcodes")) {
            String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
            outbox.put(user, code);
            BankServer.ok(ex, BankServer.json("destination", "***-***-0100", "verified", false));
        } else if (post && path.equals("passcodes/verify")) {
            String sent = outbox.remove(user);
            if (sent == null || !sent.equals(new JSONObject(MobileCashService.body(ex)).optString("passcode"))) {
                BankServer.error(ex, 403, "CRYPTO-403", "The passcode is not right.");
                return;
            }
            verifiedUntil.put(user, System.currentTimeMillis() + PASSCODE_MILLIS);
            BankServer.ok(ex, BankServer.json("verified", true));
        } else if (post && path.equals("quotes")) {
            quote(ex, user, new JSONObject(MobileCashService.body(ex)));
        } else if (post && p.length == 3 && p[0].equals("quotes") && p[2].equals("confirm")) {
            confirm(ex, user, p[1], new JSONObject(MobileCashService.body(ex)));
        } else if (!post && path.equals("prices")) {
            int points = Map.of("DAY", 24, "WEEK", 7, "MONTH", 30, "YEAR", 12).getOrDefault(MobileCashService.query(ex, "lookback"), 0);
            if (points == 0) {
                BankServer.error(ex, 400, "CRYPTO-400", "Unknown lookback.");
                return;
            }
            JSONArray list = new JSONArray();
            for (int i = points; i >= 1; i--) list.put(BankServer.json("time", iso(System.currentTimeMillis() - i * 3_600_000L), "price", PRICE));
            BankServer.ok(ex, BankServer.json("points", list));
        } else {
            BankServer.error(ex, 404, "CRYPTO-404", "No such service.");
        }
    }

    private void tradeConfigs(HttpExchange ex, String user, String account) throws IOException, JSONException {
        double qty = holdings.get(user);
        JSONArray checkingList = new JSONArray();
        for (Map.Entry<String, Checking> c : checking.getOrDefault(user, Map.of()).entrySet()) {
            checkingList.put(BankServer.json("accountId", c.getKey(), "accountName", c.getValue().name,
                    "accountNumber", c.getKey(), "availableBalance", round(c.getValue().balance)));
        }
        BankServer.ok(ex, BankServer.json("accounts", new JSONArray().put(BankServer.json("id", account,
                "balance", round(qty * PRICE), "quantity", qty)), "checkingAccounts", checkingList));
    }

    private void quote(HttpExchange ex, String user, JSONObject body) throws IOException, JSONException {
        Checking account = checking.getOrDefault(user, Map.of()).get(body.getString("checkingAccountId"));
        if (!body.getString("accountId").equals(cryptoAccounts.get(user)) || account == null) {
            BankServer.error(ex, 404, "CRYPTO-404", "No such account.");
            return;
        }
        Quote q = new Quote();
        q.user = user;
        q.side = body.getString("side").toUpperCase(Locale.US);
        q.checkingId = body.getString("checkingAccountId");
        double amount = body.optDouble("amount", 0);
        double quantity = body.optDouble("quantity", 0);
        if (q.side.equals("BUY")) {
            if (verifiedUntil.getOrDefault(user, 0L) < System.currentTimeMillis()) {
                BankServer.error(ex, 403, "CRYPTO-403", "Verify with a passcode first.");
                return;
            }
            q.amount = round(amount);
            q.quantity = amount / PRICE;
        } else if (q.side.equals("SELL")) {
            q.quantity = (quantity > 0) ? quantity : amount / PRICE;
            q.amount = round(q.quantity * PRICE);
        } else {
            BankServer.error(ex, 400, "CRYPTO-400", "Unknown side.");
            return;
        }
        q.fee = round(q.amount * FEE_RATE);
        String problem = check(q, account);
        if (problem != null) {
            BankServer.error(ex, 422, "CRYPTO-422", problem);
            return;
        }
        q.expires = System.currentTimeMillis() + quoteSeconds * 1000;
        quotes.put(q.id, q);
        BankServer.ok(ex, BankServer.json("quoteId", q.id, "side", q.side, "amount", q.amount, "quantity", q.quantity,
                "price", PRICE, "fee", q.fee, "timeToLive", quoteSeconds));
    }

    /** Why the trade can't be done with the balances as they are now, or null. */
    private String check(Quote q, Checking account) {
        if (q.amount <= 0 || q.quantity <= 0) return "The amount must be more than $0.00.";
        if (q.side.equals("BUY") && q.amount + q.fee > account.balance) return "The checking account's balance is too low.";
        if (q.side.equals("SELL") && q.quantity > holdings.get(q.user) + 1e-9) return "You don't hold that much bitcoin.";
        return null;
    }

    private void confirm(HttpExchange ex, String user, String quoteId, JSONObject body) throws IOException, JSONException {
        Quote q = quotes.get(quoteId);
        if (q == null || !q.user.equals(user) || !q.checkingId.equals(body.getString("checkingAccountId"))) {
            BankServer.error(ex, 404, "CRYPTO-404", "No such quote.");
            return;
        }
        if (q.expires <= System.currentTimeMillis()) {
            quotes.remove(quoteId);
            BankServer.error(ex, 410, "CRYPTO-410", "The quote has expired.");
            return;
        }
        Checking account = checking.get(user).get(q.checkingId);
        String problem = check(q, account);
        if (problem != null) {
            BankServer.error(ex, 422, "CRYPTO-422", problem);
            return;
        }
        quotes.remove(quoteId);
        if (q.side.equals("BUY")) {
            account.balance -= q.amount + q.fee;
            holdings.merge(user, q.quantity, Double::sum);
            verifiedUntil.remove(user);
        } else {
            account.balance += q.amount - q.fee;
            holdings.merge(user, -q.quantity, Double::sum);
        }
        JSONObject detail = BankServer.json("id", UUID.randomUUID().toString(), "side", q.side, "status", "COMPLETED",
                "amount", q.amount, "quantity", q.quantity, "price", PRICE, "fee", q.fee,
                "checkingAccountId", q.checkingId, "date", iso(System.currentTimeMillis()));
        transactions.add(detail);
        transactionUsers.put(detail.getString("id"), user);
        BankServer.ok(ex, detail);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
