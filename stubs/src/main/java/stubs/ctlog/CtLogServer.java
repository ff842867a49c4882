// Stand-in for the certificate transparency services the app's CertificateTransparencyHelper relies on: the
// published log list (log_list.zip: log_list.json and its SHA256withRSA signature, as the library reads it) and
// two CT logs of two operators that sign precertificates (RFC 6962 add-pre-chain). Its keys are made at start:
// the app is given the list's address and signing key through its settings ct_log_list_url and ct_log_list_key.
package stubs.ctlog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CtLogServer {
    /** The DER of the precertificate poison extension's OID, 1.3.6.1.4.1.11129.2.4.3. */
    private static final byte[] POISON_OID = {0x06, 0x0A, 0x2B, 0x06, 0x01, 0x04, 0x01, (byte) 0xD6, 0x79, 0x02, 0x04, 0x03};

    private final KeyPair listKey;
    private final List<KeyPair> logs = new ArrayList<>();
    private HttpServer server;

    public CtLogServer() throws GeneralSecurityException {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        listKey = rsa.generateKeyPair();
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        ec.initialize(256);
        logs.add(ec.generateKeyPair());
        logs.add(ec.generateKeyPair());
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The log list's signing key (X.509 SubjectPublicKeyInfo, base64): the key the app checks the list with. */
    public String logListKey() {
        return Base64.getEncoder().encodeToString(listKey.getPublic().getEncoded());
    }

    /** The address of log n's API (n is 0 or 1). */
    public String logUrl(int n) {
        return getUrl() + "logs/" + n + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            try {
                if (path.equals("/log_list.zip") && method.equals("GET")) {
                    send(exchange, 200, logListZip());
                } else if (path.matches("/logs/[01]/ct/v1/add-pre-chain") && method.equals("POST")) {
                    JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    byte[] sct = addPreChain(logs.get(path.charAt(6) - '0'), request.getJSONArray("chain"));
                    send(exchange, 200, sct);
                } else {
                    // Only the log list and add-pre-chain are served. A real RFC 6962 log also
                    // answers add-chain, get-sth, get-roots, get-entries and the proof calls,
                    // which all get 404 here.
                    send(exchange, 404, "{\"error\":\"No such service\"}".getBytes(StandardCharsets.UTF_8));
                }
            } catch (JSONException | GeneralSecurityException | IllegalArgumentException e) {
                send(exchange, 400, ("{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The v3 log list naming both logs, each of its own operator, signed with the list key. */
    private byte[] logListZip() throws GeneralSecurityException, IOException, JSONException {
        JSONArray operators = new JSONArray();
        for (int i = 0; i < logs.size(); i++) {
            byte[] key = logs.get(i).getPublic().getEncoded();
            JSONObject log = new JSONObject().put("description", "Stand-in log " + i).put("key", base64(key))
                .put("log_id", base64(sha256(key))).put("mmd", 86400).put("url", logUrl(i))
                .put("state", new JSONObject().put("usable", new JSONObject().put("timestamp", "2020-01-01T00:00:00Z")));
            operators.put(new JSONObject().put("name", "Operator " + i)
                .put("email", new JSONArray().put("ct" + i + "@log.example")).put("logs", new JSONArray().put(log)));
        }
        byte[] json = new JSONObject().put("version", "1.0")
            .put("log_list_timestamp", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
            .put("operators", operators).toString().getBytes(StandardCharsets.UTF_8);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(listKey.getPrivate());
        signature.update(json);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("log_list.json"));
            out.write(json);
            out.putNextEntry(new ZipEntry("log_list.sig"));
            out.write(signature.sign());
        }
        return zip.toByteArray();
    }

    /** The log's SCT (JSON) for a precertificate chain [precertificate, issuer] given in base64 DER. */
    private byte[] addPreChain(KeyPair log, JSONArray chain) throws GeneralSecurityException, IOException, JSONException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        X509Certificate precert = (X509Certificate) factory.generateCertificate(
            new ByteArrayInputStream(Base64.getDecoder().decode(chain.getString(0))));
        X509Certificate issuer = (X509Certificate) factory.generateCertificate(
            new ByteArrayInputStream(Base64.getDecoder().decode(chain.getString(1))));
        // Only the first two chain entries are read, and the precertificate's signature is checked
        // against the second; an RFC 6962 log also checks the whole chain up to one of its
        // accepted roots and rejects a chain that does not reach one.
        precert.verify(issuer.getPublicKey());
        byte[] tbs = withoutPoison(precert.getTBSCertificate());
        long timestamp = System.currentTimeMillis();
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.write(0); // v1
        signed.write(0); // certificate_timestamp
        writeUint(signed, timestamp, 8);
        writeUint(signed, 1, 2); // precert_entry
        // The issuer key hash is always taken from the chain's second certificate. Under RFC 6962,
        // when a precertificate signing certificate issued the precertificate, the hash is of the
        // final issuing CA's key, and the issuer in the TBS is rewritten; this stub does neither.
        signed.write(sha256(issuer.getPublicKey().getEncoded()));
        writeUint(signed, tbs.length, 3);
        signed.write(tbs);
        writeUint(signed, 0, 2); // no extensions
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(log.getPrivate());
        signature.update(signed.toByteArray());
        byte[] sig = signature.sign();
        ByteArrayOutputStream digitallySigned = new ByteArrayOutputStream();
        digitallySigned.write(4); // sha256
        digitallySigned.write(3); // ecdsa
        writeUint(digitallySigned, sig.length, 2);
        digitallySigned.write(sig);
        return new JSONObject().put("sct_version", 0).put("id", base64(sha256(log.getPublic().getEncoded())))
            .put("timestamp", timestamp).put("extensions", "").put("signature", base64(digitallySigned.toByteArray()))
            .toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The TBSCertificate encoded again without its poison extension; a certificate without one is no precertificate. */
    static byte[] withoutPoison(byte[] tbs) {
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        boolean poisoned = false;
        for (byte[] field : children(tbs)) {
            if ((field[0] & 0xff) == 0xA3) {
                ByteArrayOutputStream extensions = new ByteArrayOutputStream();
                for (byte[] extension : children(children(field).get(0))) {
                    if (Arrays.equals(children(extension).get(0), POISON_OID)) poisoned = true;
                    else extensions.writeBytes(extension);
                }
                field = der(0xA3, der(0x30, extensions.toByteArray()));
            }
            fields.writeBytes(field);
        }
        if (!poisoned) throw new IllegalArgumentException("Not a precertificate");
        return der(0x30, fields.toByteArray());
    }

    /** The encoded elements inside a DER element. */
    private static List<byte[]> children(byte[] element) {
        List<byte[]> out = new ArrayList<>();
        int[] outer = header(element, 0);
        for (int at = outer[0]; at < outer[0] + outer[1]; ) {
            int[] inner = header(element, at);
            out.add(Arrays.copyOfRange(element, at, inner[0] + inner[1]));
            at = inner[0] + inner[1];
        }
        return out;
    }

    /** {start of the content, its length} of the element at the given offset. */
    private static int[] header(byte[] der, int at) {
        int length = der[at + 1] & 0xff;
        int start = at + 2;
        if (length > 0x7f) {
            int bytes = length & 0x7f;
            length = 0;
            for (int i = 0; i < bytes; i++) length = (length << 8) | (der[start++] & 0xff);
        }
        return new int[] {start, length};
    }

    private static byte[] der(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = length < 0x100 ? 1 : length < 0x10000 ? 2 : 3;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) out.write(length >> (8 * i));
        }
        out.writeBytes(content);
        return out.toByteArray();
    }

    private static void writeUint(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) out.write((int) (value >> (8 * i)));
    }

    private static byte[] sha256(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
