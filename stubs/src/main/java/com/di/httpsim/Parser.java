// Stands in for the HttpSim parser of the DI mobile SDK (not served by any registry): the demo mode's
// HTTP simulator. It holds simulated exchanges, each keyed by a request line ("GET /path?query HTTP/1.1"),
// and answers a request with the exchange registered for its line; a request nothing was registered for
// gets a response without a body.
package com.di.httpsim;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Parser {

    private static final Parser INSTANCE = new Parser();

    private final Map<String, Response> exchanges = new HashMap<>();

    public static Parser getInstance() {
        return INSTANCE;
    }

    /** Registers the response given for a request line; a later registration for the same line replaces it. */
    public synchronized void register(String requestLine, int statusCode, Map<String, Object> headers, String body) {
        exchanges.put(requestLine, new Response(statusCode, headers, body));
    }

    public synchronized void clear() {
        exchanges.clear();
    }

    /**
     * The response simulated for the request line. Headers and body of the request are accepted for the
     * simulator's interface but do not select the answer.
     */
    public synchronized Response getResponse(String requestLine, Map<String, List<String>> headers, String body) {
        Response response = exchanges.get(requestLine);
        return response != null ? response : new Response(404, Collections.<String, Object>emptyMap(), null);
    }

    public static final class Response {
        private final int statusCode;
        private final Map<String, Object> headers;
        private final String body;

        public Response(int statusCode, Map<String, Object> headers, String body) {
            this.statusCode = statusCode;
            this.headers = headers;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public Map<String, Object> getHeaders() {
            return headers;
        }

        public String getBody() {
            return body;
        }
    }
}
