// Stand-in for the bank's transfer service (its test transfer: a transfer checked as if it were made,
// without moving money). Part of BankServer: it serves /transfers/ for signed-in sessions; the
// accounts and balances come from stubs/data/bank-accounts.csv.
package stubs.bankservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class TransferService implements HttpHandler {
    private static final String TOKEN_HEADER = "authorization_token";

    private final BankServer server;
    /** user -> account number -> available balance. */
    private final Map<String, Map<String, BigDecimal>> balances = new ConcurrentHashMap<>();
    /** account number -> owner, of every account the bank holds. */
    private final Map<String, String> owners = new ConcurrentHashMap<>();

    /** Accounts are read from lines "username,number,type,routing,balance". */
    TransferService(BankServer server, Path accountsFile) throws IOException {
        this.server = server;
        for (String[] f : BankServer.rows(accountsFile, 5)) {
            balances.computeIfAbsent(f[0], k -> new ConcurrentHashMap<>()).put(f[1], new BigDecimal(f[4]));
            owners.put(f[1], f[0]);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
            String user = server.sessionUser(token);
            if (user == null) {
                BankServer.error(exchange, 401, "AUTH-60034", "The session has ended.");
                return;
            }
            exchange.getResponseHeaders().add(TOKEN_HEADER, token);
            if (!exchange.getRequestURI().getPath().equals("/transfers/test") || !exchange.getRequestMethod().equals("POST")) {
                BankServer.error(exchange, 404, "HTTP-404", "No such service.");
                return;
            }
            JSONObject request;
            BigDecimal amount;
            String from;
            String to;
            try {
                request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                from = request.getString("fromAccountNumber");
                to = request.getString("toAccountNumber");
                amount = new BigDecimal(request.get("amount").toString());
            } catch (JSONException | NumberFormatException e) {
                BankServer.error(exchange, 400, "TRF-400", "The transfer request is not valid.");
                return;
            }
            BigDecimal balance = balances.getOrDefault(user, Map.of()).get(from);
            if (balance == null) {
                BankServer.error(exchange, 403, "TRF-403", "The account to transfer from is not yours.");
            } else if (!owners.containsKey(to) || to.equals(from)) {
                BankServer.error(exchange, 422, "TRF-422", "The account to transfer to is not known.");
            } else if (amount.signum() <= 0) {
                BankServer.error(exchange, 422, "TRF-423", "The amount must be more than zero.");
            } else if (amount.compareTo(balance) > 0) {
                BankServer.error(exchange, 422, "TRF-424", "The amount is more than the available balance.");
            } else {
                JSONObject answer = BankServer.json("transferId", UUID.randomUUID().toString(), "status", "VALIDATED",
                        "amount", amount.doubleValue(), "fromAccountNumber", from, "toAccountNumber", to);
                // The balance is told only when the app allows the accounts to be looked up.
                if ("true".equals(exchange.getRequestHeaders().getFirst("allowAccountsCall"))) {
                    try {
                        answer.put("availableBalance", balance.subtract(amount).doubleValue());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                BankServer.ok(exchange, answer);
            }
        }
    }
}
