// Stand-in for the authentication SDK's native crypto library (a vendor .so behind 77 JNI methods that
// is not to be had). The SDK's own CryptoNative declares those methods; this class implements the same
// NativeCryptoBridge in Java and is what ServiceLocator.createCryptoEngine() hands out (and, as the SDK's
// SessionCipher, its session's server authentication result and encryption),
// on the JDK's crypto: the value store, service configuration, app registration, the EC key exchange
// (kex1/kex2, ECDH P-256 + SHA-256), AES-GCM transit protection, PIN and pattern buffers, push token,
// time-based passcodes and signing. Like the native library its state is process-wide (not per instance);
// unlike it nothing is written to disk.
package com.lannono.cryptolib;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.lannono.cryptolib.model.Init;
import com.lannono.sdk.internal.NativeCryptoBridge;
import com.lannono.sdk.internal.SessionCipher;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JavaCryptoNative implements NativeCryptoBridge, SessionCipher {
    /** Codes returned by the int-valued calls. */
    public static final int OK = 0;
    public static final int ERROR = -1;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();
    /** Per status (SDK instance) slot: its values, keys and session. */
    private static final Map<Integer, Slot> SLOTS = new HashMap<>();
    private static final List<Integer> pin = new ArrayList<>();
    private static String storedPinHash;
    private static int storedPinLength;
    /** A new PIN's first entry, kept apart from the stored PIN until its confirmation binds it. */
    private static String newPinHash;
    private static int newPinLength;
    private static int passcodeType;
    private static int rows, columns;
    private static final List<int[]> pattern = new ArrayList<>();
    private static String savedPatternHash;
    private static String userId;
    private static final byte[] deviceKey = randomBytes(32);
    /** The slot of the last completed key exchange: the session of getServerAuthenticationResult and encrypt. */
    private static volatile Slot session;

    private static final class Slot {
        final Map<String, String> values = new HashMap<>();
        String instanceId = UUID.randomUUID().toString();
        String subscriberId;
        String serviceConfiguration;
        String appId;
        KeyPair kexKeys;
        byte[] sessionKey;
        String kexId;
        /** The server's proof of the session key, once checked. */
        String serverProof;
        String pushToken;
        boolean pushTokenConfirmed;
        boolean initialized;
        final Map<String, byte[]> transitKeys = new HashMap<>();
        final Map<Integer, KeyPair> authKeys = new HashMap<>();
    }

    private static Slot slot(int status) {
        synchronized (LOCK) {
            return SLOTS.computeIfAbsent(status, s -> new Slot());
        }
    }

    @NonNull
    @Override
    public Init init(@NonNull String appVersion, @NonNull String logBlockName) {
        synchronized (LOCK) {
            boolean existed = SLOTS.containsKey(0);
            slot(0);
            return new Init(true, existed);
        }
    }

    @Override
    public void clearStoredData() {
        synchronized (LOCK) {
            SLOTS.clear();
            session = null;
            pin.clear();
            storedPinHash = null;
            storedPinLength = 0;
            newPinHash = null;
            pattern.clear();
            savedPatternHash = null;
            userId = null;
        }
    }

    @Override
    public int getUserPinLength() {
        return storedPinLength;
    }

    @Override
    public String getOrganisationId(int status) {
        return slot(status).values.get("orgId");
    }

    @Override
    public String getInstanceId(int status) {
        return slot(status).instanceId;
    }

    @Override
    public String getSubscriberId(int status) {
        return slot(status).subscriberId;
    }

    @Override
    public String getValue(int status, @NonNull String key) {
        return slot(status).values.get(key);
    }

    @Override
    public boolean setValue(int status, @NonNull String key, @NonNull String value) {
        slot(status).values.put(key, value);
        return true;
    }

    @Override
    public boolean deleteValue(int status, @NonNull String key) {
        return slot(status).values.remove(key) != null;
    }

    @Override
    public int setSubscriberId(@NonNull String subscriberId) {
        slot(0).subscriberId = subscriberId;
        return OK;
    }

    /** The app registration request: the client secret (SDK key) and the app's credentials, with this instance's id. */
    @Override
    public String sdkInitRequest(int status, @NonNull String clientSecret, @NonNull String applicationCredentials) {
        try {
            Slot s = slot(status);
            return new JSONObject().put("instanceId", s.instanceId).put("sdkKey", clientSecret)
                    .put("application", new JSONObject(applicationCredentials)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Takes the server's registration answer; 0 when it names the registered app. */
    @Override
    public int sdkInitResponse(int status, String serverInitResponse) {
        try {
            String appId = new JSONObject(serverInitResponse).optString("appId", null);
            if (appId == null) return ERROR;
            slot(status).appId = appId;
            return OK;
        } catch (JSONException | NullPointerException e) {
            return ERROR;
        }
    }

    @Override
    public String sha256HashHex(String data) {
        return hex(sha256(data.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public String toHash(String data) {
        return Base64.getEncoder().encodeToString(sha256(data.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public String getServiceConfiguration(int status) {
        return slot(status).serviceConfiguration;
    }

    @Override
    public int setServiceConfiguration(int status, @NonNull String serviceConfigurationResponseString) {
        try {
            new JSONObject(serviceConfigurationResponseString);
        } catch (JSONException e) {
            return ERROR;
        }
        slot(status).serviceConfiguration = serviceConfigurationResponseString;
        return OK;
    }

    @Override
    public int shouldSendPushNotificationToken(int status) {
        Slot s = slot(status);
        return s.pushToken != null && !s.pushTokenConfirmed ? 1 : 0;
    }

    @Override
    public int setPushNotificationToken2(int status, @NonNull String pushNotificationToken) {
        Slot s = slot(status);
        if (!pushNotificationToken.equals(s.pushToken)) {
            s.pushToken = pushNotificationToken;
            s.pushTokenConfirmed = false;
        }
        return OK;
    }

    @Override
    public int confirmPushNotificationToken(int status) {
        Slot s = slot(status);
        if (s.pushToken == null) return ERROR;
        s.pushTokenConfirmed = true;
        return OK;
    }

    @Override
    public String getPushNotificationToken2(int status) {
        return slot(status).pushToken;
    }

    /** True once the app is registered and a key exchange has completed. */
    @Override
    public boolean isInitializationComplete(int status) {
        return slot(status).initialized;
    }

    @Override
    public int passcodeSetType(int passcodeType, int PIN, int sampleRateHz) {
        JavaCryptoNative.passcodeType = passcodeType;
        return OK;
    }

    @Override
    public boolean passcodeRequiresPin(int status) {
        return passcodeType != 0 && storedPinHash != null;
    }

    @Override
    public boolean storePin() {
        if (pin.isEmpty()) return false;
        newPinHash = pinHash();
        newPinLength = pin.size();
        return true;
    }

    @Override
    public boolean clearStoredPin() {
        boolean had = storedPinHash != null;
        storedPinHash = null;
        storedPinLength = 0;
        return had;
    }

    @Override
    public void resetPin() {
        pin.clear();
    }

    @Override
    public boolean deleteLastPinDigit() {
        if (pin.isEmpty()) return false;
        pin.remove(pin.size() - 1);
        return true;
    }

    @Override
    public boolean addDigitToPin(int digit) {
        if (digit < 0 || digit > 9) return false;
        pin.add(digit);
        return true;
    }

    @Override
    public boolean pinIsSameDigits() {
        for (int d : pin) if (d != pin.get(0)) return false;
        return pin.size() > 1;
    }

    /** Ascending or descending runs such as 1234 or 9876. */
    @Override
    public boolean pinIsConsecutiveDigits() {
        if (pin.size() < 2) return false;
        int step = pin.get(1) - pin.get(0);
        if (step != 1 && step != -1) return false;
        for (int i = 1; i < pin.size(); i++) if (pin.get(i) - pin.get(i - 1) != step) return false;
        return true;
    }

    /**
     * While a new PIN awaits its confirmation, a match with it makes it the stored PIN; anything else is
     * compared with the stored PIN, which stays valid until then.
     */
    @Override
    public boolean pinIsSameAsStoredPin() {
        if (newPinHash != null && newPinHash.equals(pinHash())) {
            storedPinHash = newPinHash;
            storedPinLength = newPinLength;
            newPinHash = null;
            return true;
        }
        return storedPinHash != null && storedPinHash.equals(pinHash());
    }

    @Override
    public String getRandomBase64(int numOfBytes) {
        return Base64.getEncoder().encodeToString(randomBytes(numOfBytes));
    }

    @Override
    public boolean patternDefineGrid(int rowCount, int columnCount) {
        if (rowCount < 2 || columnCount < 2) return false;
        rows = rowCount;
        columns = columnCount;
        pattern.clear();
        return true;
    }

    @Override
    public boolean patternStart(int row, int column) {
        pattern.clear();
        return patternMoveTo(row, column);
    }

    /** Adds a dot unless it is off the grid or already on the path. */
    @Override
    public boolean patternMoveTo(int row, int column) {
        if (row < 0 || column < 0 || row >= rows || column >= columns) return false;
        for (int[] dot : pattern) if (dot[0] == row && dot[1] == column) return false;
        if (pattern.size() >= patternMaxPathLength()) return false;
        pattern.add(new int[]{row, column});
        return true;
    }

    @Override
    public boolean patternSaveForLocalVerification() {
        if (pattern.isEmpty()) return false;
        savedPatternHash = patternHash();
        return true;
    }

    @Override
    public void patternReset() {
        pattern.clear();
    }

    @Override
    public boolean patternIsSameAsSavedPattern() {
        return savedPatternHash != null && savedPatternHash.equals(patternHash());
    }

    @Override
    public void patternClearSavedPattern() {
        savedPatternHash = null;
    }

    @Override
    public int patternMaxPathLength() {
        return rows * columns;
    }

    @Override
    public int getPinLength() {
        return pin.size();
    }

    /** A fresh id naming the transit key of one request. */
    @Override
    public String transitProtectRequestId() {
        return UUID.randomUUID().toString();
    }

    /** Encrypts a request body under the session key: (transit key id, base64 iv+ciphertext). */
    @Override
    public Pair<String, String> transitRequestProtect(int status, @NonNull String model) {
        Slot s = slot(status);
        if (s.sessionKey == null) return null;
        String id = transitProtectRequestId();
        s.transitKeys.put(id, s.sessionKey);
        return new Pair<>(id, Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, s.sessionKey,
                model.getBytes(StandardCharsets.UTF_8))));
    }

    @Override
    public Pair<String, Integer> transitResponseUnprotect(int status, @NonNull String transitKey,
            @NonNull String transitProtectedData) {
        byte[] key = slot(status).transitKeys.remove(transitKey);
        if (key == null) return new Pair<>(null, ERROR);
        byte[] plain = aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(transitProtectedData));
        return plain == null ? new Pair<>(null, ERROR) : new Pair<>(new String(plain, StandardCharsets.UTF_8), OK);
    }

    @Override
    public String simpleProtectForApp(@NonNull String transitKey) {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, deviceKey,
                transitKey.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public String simpleUnprotect(@NonNull String simpleProtectedData) {
        byte[] plain = aes(Cipher.DECRYPT_MODE, deviceKey, Base64.getDecoder().decode(simpleProtectedData));
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    /** kex1: a fresh EC P-256 key pair; the request carries its public half and this instance's id. */
    @Override
    public String createKex1Request(int status) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            Slot s = slot(status);
            s.kexKeys = generator.generateKeyPair();
            s.sessionKey = null;
            s.initialized = false;
            return new JSONObject().put("instanceId", s.instanceId)
                    .put("publicKey", Base64.getEncoder().encodeToString(s.kexKeys.getPublic().getEncoded())).toString();
        } catch (GeneralSecurityException | JSONException e) {
            return null;
        }
    }

    /**
     * Takes the server's public key and kex id, derives the session key (SHA-256 of the ECDH secret) and
     * answers with the kex2 request proving it holds the key.
     */
    @Override
    public String processKex1Response(int status, @NonNull String kex1Response) {
        try {
            Slot s = slot(status);
            if (s.kexKeys == null) return null;
            JSONObject response = new JSONObject(kex1Response);
            PublicKey server = KeyFactory.getInstance("EC").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(response.getString("publicKey"))));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(s.kexKeys.getPrivate());
            agreement.doPhase(server, true);
            s.sessionKey = sha256(agreement.generateSecret());
            s.kexId = response.getString("kexId");
            return new JSONObject().put("kexId", s.kexId).put("proof", hmac(s.sessionKey, "kex2:" + s.kexId)).toString();
        } catch (GeneralSecurityException | JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Checks the server's confirmation of the session key; 0 completes the initialization. */
    @Override
    public int processKex2Response(int status, @NonNull String kex2Response) {
        try {
            Slot s = slot(status);
            if (s.sessionKey == null) return ERROR;
            String proof = new JSONObject(kex2Response).getString("proof");
            if (!proof.equals(hmac(s.sessionKey, "kex2-ok:" + s.kexId))) return ERROR;
            s.initialized = true;
            s.kexKeys = null;
            s.serverProof = proof;
            session = s;
            return OK;
        } catch (JSONException e) {
            return ERROR;
        }
    }

    /** The server's checked proof of the session key from the last completed key exchange. */
    @Override
    public String getServerAuthenticationResult() {
        Slot s = session;
        return s == null ? null : s.serverProof;
    }

    /** AES-GCM under the last completed key exchange's session key, base64 (iv + ciphertext). */
    @Override
    public String encrypt(String plain) {
        Slot s = session;
        byte[] key = s == null ? null : s.sessionKey;
        return key == null ? null : Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key,
                plain.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public String signData(int reference, String accessToken, @NonNull String signingRequest) {
        byte[] key = slot(reference).sessionKey;
        return key == null ? null : hmac(key, (accessToken == null ? "" : accessToken) + ":" + signingRequest);
    }

    /**
     * A time-based code (30 s steps) of bufferSize digits from the session key, as HOTP truncates; the
     * server derives the same from its copy of the key.
     */
    @Override
    public String passcodeGenerate(int status, int bufferSize) {
        byte[] key = slot(status).sessionKey;
        if (key == null || bufferSize < 4 || bufferSize > 9) return null;
        return passcode(key, System.currentTimeMillis() / 30000, bufferSize);
    }

    public static String passcode(byte[] key, long step, int digits) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] h = mac.doFinal(Long.toString(step).getBytes(StandardCharsets.UTF_8));
            int offset = h[h.length - 1] & 0x0f;
            int value = ((h[offset] & 0x7f) << 24) | ((h[offset + 1] & 0xff) << 16) | ((h[offset + 2] & 0xff) << 8)
                    | (h[offset + 3] & 0xff);
            String code = Integer.toString(value % (int) Math.pow(10, digits));
            return "0".repeat(digits - code.length()) + code;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getDiagnosticData() {
        try {
            Slot s = slot(0);
            return new JSONObject().put("instanceId", s.instanceId).put("appId", s.appId)
                    .put("initialized", s.initialized).put("subscriber", s.subscriberId != null)
                    .put("pinStored", storedPinHash != null).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public int setUserId(String value) {
        userId = value;
        return OK;
    }

    /** Binding request for an authenticator of a login type: a new EC key whose public half goes to the server. */
    @Override
    public String authBindRequestCreate(int status, @NonNull String username, boolean isUsernameJson) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair keys = generator.generateKeyPair();
            slot(0).authKeys.put(status, keys);
            return new JSONObject().put("loginType", status)
                    .put("username", isUsernameJson ? new JSONObject(username) : username)
                    .put("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())).toString();
        } catch (GeneralSecurityException | JSONException e) {
            return null;
        }
    }

    @Override
    public boolean authBindResponseProcess(int status, @NonNull String response, @NonNull String accountName) {
        try {
            return slot(0).authKeys.containsKey(status) && new JSONObject(response).optBoolean("bound");
        } catch (JSONException e) {
            return false;
        }
    }

    /** Signs the challenge (SHA256withECDSA) with the key bound for the login type. */
    @Override
    public String authChallengeRespond(int status, @NonNull String customerID, @NonNull String customerSubID,
            @NonNull String pushChallenge) {
        KeyPair keys = slot(0).authKeys.get(status);
        if (keys == null) return null;
        try {
            java.security.Signature signature = java.security.Signature.getInstance("SHA256withECDSA");
            signature.initSign(keys.getPrivate());
            signature.update((customerID + ":" + customerSubID + ":" + pushChallenge).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static String pinHash() {
        StringBuilder digits = new StringBuilder();
        for (int d : pin) digits.append(d);
        return hex(sha256(digits.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static String patternHash() {
        StringBuilder path = new StringBuilder();
        for (int[] dot : pattern) path.append(dot[0]).append(',').append(dot[1]).append(';');
        return hex(sha256(path.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hmac(byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES-256-GCM with a random 12-byte IV put in front of the ciphertext; null when decryption fails. */
    static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = randomBytes(12);
                cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
                byte[] out = cipher.doFinal(data);
                byte[] all = new byte[12 + out.length];
                System.arraycopy(iv, 0, all, 0, 12);
                System.arraycopy(out, 0, all, 12, out.length);
                return all;
            }
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
