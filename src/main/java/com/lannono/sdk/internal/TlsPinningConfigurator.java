/*
 * Sets up an OkHttpClient.Builder for pinned TLS. install gets the platform default X509 trust
 * manager and builds an SSLContext from the first supported protocol in tlsVersions. It sets the
 * socket factory, then adds a hostname verifier and certificate pins from a PinningConfig. Finally
 * it replaces the connection specs with one limited to TLS 1.2/1.3 and the static cipher suites.
 * Text such as pin prefixes and error messages comes from decryptString, which needs the static
 * tables that the static initializer sets first.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.util.HexConverter;

import java.lang.reflect.Method;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class TlsPinningConfigurator {
    /**
     * Source bytes read by decodeMemberName. The static initializer sets this to an empty array
     * before any decoding runs.
     */
    private static byte[] stringBytes = null;
    private static int seed = 0;
    /**
     * Passed through a cached reflective method in decryptString, whose int result is subtracted
     * from every decoded character.
     */
    private static int seedValue;
    /**
     * When true, decryptString decodes from the data bytes. initFlags sets it true, so the flagB
     * path is reached only when this is false.
     */
    private static boolean flagA;
    private static boolean flagB;
    /**
     * Lookup table for decryptString. Each entry is remapped through a reflective call into a new
     * array, and decoded values index that copy.
     */
    private static char[] charTable;
    /**
     * stateA/stateB and phaseA/phaseB are shared by all instances. Each update stores (other +
     * constant) % 128, so from the non-negative seeds in the static block they stay in 0..127, and
     * some branches test their parity.
     */
    private static int stateA;
    private static int stateB;
    private static int phaseA;
    private static int phaseB;
    private static CipherSuite[] cipherSuites;
    /**
     * Protocol names in the order createSslContext tries them: TLS 1.3 first, then TLS 1.2.
     */
    private static final String[] tlsVersions;
    @NonNull
    private final OkHttpClient.Builder builder;
    @NonNull
    private final ClientSettings clientSettings;
    @NonNull
    private final Roles roles;
    @NonNull
    private Policy policy;
    /**
     * Created on the first configure call from MODERN_TLS and then kept, so repeated calls reapply
     * the same settings to one builder.
     */
    private ConnectionSpec.Builder clientBuilder;

    // Restricts the client to TLS 1.2/1.3 with the configured cipher suites.
    public static Object configure(Object[] args, int seedA, int seedB, int seedC) {
        // args[0] must be the configurator and args[1] the OkHttpClient.Builder, as packed by
        // configureBuilder and applyBuilderSetup. Other types fail with ClassCastException.
        TlsPinningConfigurator configurator = (TlsPinningConfigurator) args[0];
        OkHttpClient.Builder builder = (OkHttpClient.Builder) args[1];
        phaseA = (phaseB + 109) % 128;
        if (configurator.clientBuilder == null) {
            configurator.clientBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
        }
        configurator.configureSocket(configurator.clientBuilder);
        Object clientBuilder = Collections.singletonList(configurator.clientBuilder.build());
        // connectionSpecs replaces the builder's whole list, so this single spec is the only one
        // left and the client negotiates only within its versions and suites.
        builder.connectionSpecs((List) clientBuilder);
        phaseB = (phaseA + 121) % 128;
        return null;
    }

    /** The socket settings: TLS 1.2/1.3 with the configured cipher suites. */
    public void configureSocket(@NonNull ConnectionSpec.Builder sslSocket) {
        // configure calls this before build(), so these values override the MODERN_TLS defaults of
        // the builder passed in.
        sslSocket.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3).cipherSuites(cipherSuites);
    }

    /**
     * Initialises the context with no key managers, so no client certificate is offered. It uses
     * the single trust manager passed in and a fresh SecureRandom.
     */
    private static SSLContext createSslContext(@NonNull TrustManager manager) throws KeyManagementException, SdkException {
        SSLContext context = createSslContext();
        context.init(null, new TrustManager[]{manager}, new SecureRandom());
        int next = phaseB + 1;
        phaseA = next % 128;
        if (next % 2 == 0) {
            return context;
        }
        throw null;
    }

    /**
     * Sets both the hostname verifier and the certificate pinner on the builder, each keyed to the
     * config's host and each replacing any earlier one.
     */
    public void applyPinning(@NonNull PinningConfig extent) {
        builder.hostnameVerifier(new HostnameMatcher(extent.host));
        builder.certificatePinner(buildPinner(extent.host, extent.hashes));
        phaseA = (phaseB + 105) % 128;
    }

    @NonNull
    private CertificatePinner buildPinner(@NonNull String host, @NonNull List<String> hashes) {
        CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
        Iterator<String> iterator = hashes.iterator();
        phaseB = (phaseA + 81) % 128;
        while (iterator.hasNext()) {
            String[] pinEntry = new String[1];
            String hash = iterator.next();
            StringBuilder sb = new StringBuilder();
            long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
            // The key is 128 minus the sign of the global action key timeout: a positive timeout
            // gives 127, zero gives 128 and a negative one gives 129.
            int key = 128 - (timeout < 0L ? -1 : timeout == 0L ? 0 : 1);
            Object[] out = new Object[1];
            decryptString(key, null, null, "", out);
            String nn = (String) out[0];
            StringBuilder sb2 = sb.append(nn.intern());
            byte[] encoded = Base64.encode(HexConverter.hexToBytes(hash), 0);
            pinEntry[0] = sb2.append(new String(encoded)).toString();
            pinnerBuilder.add(host, pinEntry);
        }
        return pinnerBuilder.build();
    }

    private void configureBuilder(@NonNull OkHttpClient.Builder builder) {
        Object[] pack = new Object[]{this, builder};
        configure(pack, 843538272, -843538272, System.identityHashCode(this));
    }

    /**
     * install calls this last, after pinning, to restrict the connection specs. It packs this and
     * the builder into the two-element array that configure unpacks.
     */
    private void applyBuilderSetup(@NonNull OkHttpClient.Builder builder) {
        phaseA = (phaseB + 23) % 128;
        Object[] pack = new Object[]{this, builder};
        configure(pack, 843538272, -843538272, System.identityHashCode(this));
        phaseA = (phaseB + 45) % 128;
    }

    /**
     * Only stores the builder and reads settings, roles and policy from the SdkComponents
     * singleton. Nothing touches the builder until install runs.
     */
    public TlsPinningConfigurator(@NonNull OkHttpClient.Builder builder) {
        this.builder = builder;
        SdkComponents factory = SdkComponents.getInstance();
        clientSettings = SdkComponents.getClientSettings();
        roles = factory.getRoles();
        policy = factory.getPolicy();
    }

    // Decodes an obfuscated string and stores it in out[0].
    private static void decryptString(int shift, int[] indices, String keyChars, String data, Object[] out) {
        // Works in three stages. It remaps charTable, turns seedValue into an offset, then emits
        // characters from data, keyChars or indices, chosen by flagA, then flagB. Each reflective
        // Method is looked up once and cached in ReflectionCache.methodCache under a fixed integer
        // key, so later calls skip class loading and name decoding.
        try {
            Object source = data;
            int next = stateB + 89;
            stateA = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            byte[] bytes = (byte[]) (data != null ? data.getBytes("") : source);
            char[] chars = (char[]) (keyChars != null ? keyChars.toCharArray() : keyChars);
            // The flagA and flagB loops never advance column themselves. They rely on the cached
            // step method, which receives this cursor twice, to move it forward.
            DecodeCursor name = new DecodeCursor();
            char[] table = charTable;
            Throwable failure;
            decode:
            {
                if (table != null) {
                    int next2 = stateB + 21;
                    stateA = next2 % 128;
                    int size;
                    char[] mapped;
                    int n;
                    if (next2 % 2 != 0) {
                        size = table.length;
                        mapped = new char[size];
                        n = 1;
                    } else {
                        size = table.length;
                        mapped = new char[size];
                        n = 0;
                    }
                    for (; n < size; n++) {
                        stateB = (stateA + 13) % 128;
                        char c = table[n];
                        char charValue;
                        try {
                            Object[] args = new Object[]{(int) c};
                            Map cache = ReflectionCache.methodCache;
                            // Resolved only on a cache miss: ReflectionCache.loadClass supplies
                            // the class and decodeMemberName the name of a static method that
                            // takes an int.
                            Object cached = cache.get(755491526);
                            if (cached == null) {
                                int classKey = 72 - View.resolveSize(0, 0);
                                float f = AudioTrack.getMinVolume();
                                char classChar = (char) (f > 0.0f ? 1 : (f == 0.0f ? 0 : -1));
                                int classId = 1167 - MotionEvent.axisFromString("");
                                Class clazz = (Class) ReflectionCache.loadClass(classKey, classChar, classId);
                                byte count = (byte) 0;
                                byte offset = (byte) count;
                                Object[] strOut = new Object[1];
                                decodeMemberName(count, offset, (byte) (offset | 57), strOut);
                                cached = clazz.getMethod((String) strOut[0], int.class);
                                cache.put(755491526, cached);
                            }
                            charValue = (Character) ((Method) cached).invoke(null, args);
                        } catch (Throwable cause) {
                            failure = cause;
                            // Any failure, including a missing class or method, leaves the
                            // labelled block with failure set; it is rethrown after the block.
                            break decode;
                        }
                        mapped[n] = charValue;
                    }
                    table = mapped;
                }
                // The same cached-lookup pattern turns seedValue into the int offset that every
                // output character is reduced by.
                int value = seedValue;
                int intValue;
                try {
                    Object[] args = new Object[]{value};
                    Map cache = ReflectionCache.methodCache;
                    Object cached = cache.get(753793439);
                    if (cached == null) {
                        float f = AudioTrack.getMaxVolume();
                        char classChar = (char) Color.red(0);
                        int classKey = 73 - (f > 0.0f ? 1 : (f == 0.0f ? 0 : -1));
                        int classId = Gravity.getAbsoluteGravity(0, 0) + 1168;
                        Class clazz = (Class) ReflectionCache.loadClass(classKey, classChar, classId);
                        byte count = (byte) 0;
                        byte offset = (byte) count;
                        Object[] strOut = new Object[1];
                        decodeMemberName(count, offset, (byte) offset, strOut);
                        cached = clazz.getMethod((String) strOut[0], int.class);
                        cache.put(753793439, cached);
                    }
                    intValue = (Integer) ((Method) cached).invoke(null, args);
                } catch (Throwable cause) {
                    failure = cause;
                    break decode;
                }
                // Characters are read from the end of bytes backwards: for length 3, column 0
                // reads index 2, column 1 index 1 and column 2 index 0.
                if (flagA) {
                    int size = bytes.length;
                    char[] result = new char[size];
                    name.length = size;
                    name.column = 0;
                    while (true) {
                        int col = name.column;
                        int len = name.length;
                        if (col >= len) {
                            out[0] = new String(result);
                            return;
                        }
                        int idx = (len - 1) - col;
                        // Each byte plus shift indexes the remapped table, and the offset is then
                        // subtracted. An index outside the table raises
                        // ArrayIndexOutOfBoundsException.
                        result[col] = (char) (table[bytes[idx] + shift] - intValue);
                        try {
                            Object[] args = new Object[]{name, name};
                            Map cache = ReflectionCache.methodCache;
                            Object cached = cache.get(-1503842632);
                            if (cached == null) {
                                int classKey = 34 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                char classChar = (char) (7911 + (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                float f = AudioTrack.getMaxVolume();
                                int classId = 3266 - (f > 0.0f ? 1 : (f == 0.0f ? 0 : -1));
                                Class clazz = (Class) ReflectionCache.loadClass(classKey, classChar, classId);
                                byte count = (byte) 0;
                                byte offset = (byte) count;
                                Object[] strOut = new Object[1];
                                decodeMemberName(count, offset, (byte) (offset + 2), strOut);
                                cached = clazz.getMethod((String) strOut[0], Object.class, Object.class);
                                cache.put(-1503842632, cached);
                            }
                            ((Method) cached).invoke(null, args);
                        } catch (Throwable cause) {
                            failure = cause;
                            break decode;
                        }
                    }
                }
                // Same reversed walk, but over keyChars, with shift subtracted from each char
                // before indexing the table.
                if (flagB) {
                    int size = chars.length;
                    char[] result = new char[size];
                    name.length = size;
                    name.column = 0;
                    while (true) {
                        int col = name.column;
                        int len = name.length;
                        if (col >= len) {
                            break;
                        }
                        int idx = (len - 1) - col;
                        result[col] = (char) (table[chars[idx] - shift] - intValue);
                        try {
                            Object[] args = new Object[]{name, name};
                            Map cache = ReflectionCache.methodCache;
                            Object cached = cache.get(-1503842632);
                            if (cached == null) {
                                int classKey = 34 + (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                char classChar = (char) (7911 - (ViewConfiguration.getScrollBarSize() >> 8));
                                int classId = 3266 + TextUtils.indexOf("", '0', 0);
                                Class clazz = (Class) ReflectionCache.loadClass(classKey, classChar, classId);
                                byte count = (byte) 0;
                                byte offset = (byte) count;
                                Object[] strOut = new Object[1];
                                decodeMemberName(count, offset, (byte) (offset + 2), strOut);
                                cached = clazz.getMethod((String) strOut[0], Object.class, Object.class);
                                cache.put(-1503842632, cached);
                            }
                            ((Method) cached).invoke(null, args);
                        } catch (Throwable cause) {
                            failure = cause;
                            break decode;
                        }
                        stateB = (stateA + 107) % 128;
                    }
                    out[0] = new String(result);
                    return;
                }
                // Used when neither flag is set. It reads the indices array and stores its own
                // local column counter into the cursor on each pass.
                int col = 0;
                int size = indices.length;
                char[] result = new char[size];
                name.length = size;
                while (true) {
                    name.column = col;
                    col = name.column;
                    int len = name.length;
                    if (col >= len) {
                        break;
                    }
                    int next2 = stateA + 75;
                    stateB = next2 % 128;
                    if (next2 % 2 == 0) {
                        result[col] = (char) (table[indices[0] % shift] % intValue);
                        continue;
                    }
                    int idx = (len - 1) - col;
                    result[col] = (char) (table[indices[idx] - shift] - intValue);
                    col += 1;
                }
                out[0] = new String(result);
                return;
            }
            // Method.invoke wraps exceptions from the called method in InvocationTargetException,
            // so the cause, when present, is rethrown to surface the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable cause) {
            throw rethrowUnchecked(cause);
        }
    }

    // Decodes a reflected member name from stringBytes into out[0].
    private static void decodeMemberName(int count, int offset, int salt, Object[] out) {
        // Writes 1 - 4*count bytes, so count must be zero or negative. With count 0, end is 0 and
        // the loop stores the single byte 65 + salt (less pos when stringBytes is null) and
        // returns without reading src.
        byte[] dst = new byte[1 - (4 * count)];
        int pos = 4 - (4 * offset);
        int value = 65 + salt;
        int end = 0 - (4 * count);
        byte[] src = stringBytes;
        int k;
        if (src == null) {
            int nextPos = pos + 1;
            k = 0;
            value = value - pos;
            pos = nextPos;
        } else {
            k = 0;
        }
        while (true) {
            dst[k] = (byte) value;
            if (k == end) {
                // String(byte[], int) with high byte 0 turns each byte into the char with the same
                // low 8 bits, with no charset involved.
                out[0] = new String(dst, 0);
                return;
            }
            byte b = src[pos];
            k += 1;
            pos += 1;
            value -= b;
        }
    }

    /**
     * Called from the static initializer before any decoding. stringBytes is left non-null, so
     * decodeMemberName takes its else branch.
     */
    public static void initStringBytes() {
        stringBytes = new byte[]{};
        seed = 196;
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown unchanged. The
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable cause) throws T {
        throw (T) cause;
    }

    /**
     * Returns the first SSLContext the runtime provides from tlsVersions. A
     * NoSuchAlgorithmException just moves on to the next name.
     */
    private static SSLContext createSslContext() throws SdkException {
        String[] versions = tlsVersions;
        int length = versions.length;
        int i = 0;
        phaseB = (phaseA + 111) % 128;
        while (i < length) {
            phaseA = (phaseB + 11) % 128;
            String version = versions[i];
            try {
                return SSLContext.getInstance(version);
            } catch (NoSuchAlgorithmException e) {
                i += 1;
            }
        }
        // Reached only when no listed protocol is available. The SdkException carries
        // INITIALIZATION_ERROR and a decoded description.
        SdkException.ErrorBuilder r = new SdkException.ErrorBuilder(CallsignError.INITIALIZATION_ERROR);
        // View.resolveSize(0, 0) returns 0 for an unspecified measure spec, so the key here is
        // 127.
        int key = 127 - View.resolveSize(0, 0);
        Object[] out = new Object[1];
        decryptString(key, null, null, "", out);
        String msg = (String) out[0];
        r.description = msg.intern();
        throw r.build();
    }

    @NonNull
    public X509TrustManager createTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        phaseB = (phaseA + 95) % 128;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        TrustManager[] trustManagers = factory.getTrustManagers();
        // Requires exactly one trust manager, and it must be an X509TrustManager. Anything else
        // falls through to an IllegalStateException whose message lists the managers found.
        if (trustManagers.length == 1) {
            phaseA = (phaseB + 7) % 128;
            TrustManager manager = trustManagers[0];
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        StringBuilder sb = new StringBuilder();
        // getPackedPositionType(0L) is 0, the group type, so the key is 127.
        int key = ExpandableListView.getPackedPositionType(0L) + 127;
        Object[] out = new Object[1];
        decryptString(key, null, null,
                "",
                out);
        String text = (String) out[0];
        sb.append(text.intern());
        sb.append(Arrays.toString(trustManagers));
        String msg = sb.toString();
        throw new IllegalStateException(msg);
    }

    /**
     * Order matters. The SSLContext is built on the same trust manager that goes with its socket
     * factory to the builder, and pinning and connection specs are applied only after that.
     * KeyStore, algorithm and key-management failures are wrapped in RuntimeException, while
     * SdkException from createSslContext propagates.
     */
    public final void install(@NonNull PinningConfig extent) throws SdkException {
        int next = phaseA + 29;
        phaseB = next % 128;
        if (next % 2 != 0) {
            try {
                X509TrustManager manager = createTrustManager();
                SSLContext context = createSslContext(manager);
                builder.sslSocketFactory(context.getSocketFactory(), manager);
                applyPinning(extent);
                applyBuilderSetup(builder);
                return;
            } catch (KeyStoreException
                     | NoSuchAlgorithmException
                     | KeyManagementException e) {
                throw new RuntimeException(e);
            }
        }
        try {
            X509TrustManager manager = createTrustManager();
            SSLContext context = createSslContext(manager);
            builder.sslSocketFactory(context.getSocketFactory(), manager);
            applyPinning(extent);
            applyBuilderSetup(builder);
        } catch (KeyStoreException |
                 NoSuchAlgorithmException |
                 KeyManagementException e) {
            throw new RuntimeException(e);
        }
        throw null;
    }

    public static void initFlags() {
        flagB = true;
        flagA = true;
        charTable = new char[]{};
        seedValue = -1396043392;
    }

    static {
        initStringBytes();
        stateA = 0;
        stateB = 1;
        phaseA = 0;
        phaseB = 1;
        initFlags();
        Color.red(0);
        ViewConfiguration.getMinimumFlingVelocity();
        // ECDHE key exchange only, with AES-GCM or ChaCha20-Poly1305, for both ECDSA and RSA
        // certificates.
        cipherSuites = new CipherSuite[]{CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256};
        // javaName() gives the protocol names TLSv1.3 and TLSv1.2, which SSLContext.getInstance
        // accepts.
        tlsVersions = new String[]{TlsVersion.TLS_1_3.javaName(), TlsVersion.TLS_1_2.javaName()};
        int next = phaseA + 93;
        phaseB = next % 128;
        if (next % 2 == 0) {
            int quotient = 39 / 0;
        }
    }
}
