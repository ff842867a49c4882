/*
 * Builds a KeyProvider for the app's package. create asks a KeySpecFactory for a parameter spec
 * and an algorithm name, initializes a KeyPairGenerator with them, loads a KeyStore, and wraps
 * both in a KeyStoreKeyProvider. The keystore type, the provider name and the error messages are
 * not literals. Each is rebuilt at run time by decode, which passes every character through a
 * method found by reflection and cached in ReflectionCache. The static block sets up the shared
 * key and name table before any of this runs, and each KeyStore or generator failure becomes a
 * ResponseException.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Map;

public class KeyProviderFactory {

    // Byte table used to build reflected method names.
    private static byte[] nameTable = null;
    private static int nameTableSeed = 0;
    // Key used to decode obfuscated strings.
    private static long cipherKey;
    // Opaque counters updated as control-flow noise.
    private static int decodeCount;
    private static int decodeFlag;
    private static int counter;
    private static int state;

    /**
     * Package name of the given context; it is used both to build the key spec and to tag the
     * resulting provider.
     */
    @NonNull
    final private String packageName;

    /**
     * Supplies the algorithm name and the AlgorithmParameterSpec that createKeyPairGenerator uses.
     */
    @NonNull
    final private KeySpecFactory helper;

    static {
        // initTables and initKey must run before decode or decodeName, since both methods read the
        // fields these calls set.
        initTables();
        decodeCount = 0;
        decodeFlag = 1;
        counter = 0;
        state = 1;
        initKey();
        TextUtils.indexOf("", "", 0);
        SystemClock.uptimeMillis();
        state = (counter + 63) % 128;
    }

    /**
     * Reads availability from the SdkComponents holder, so that singleton must already be set when
     * this constructor runs.
     */
    public KeyProviderFactory(@NonNull final Context context) {
        this.packageName = context.getPackageName();
        this.helper = KeySpecFactory.create(context, SdkComponents.Holder.instance.availability);
    }

    /**
     * Gets a KeyStore whose type string comes from decode, and load(null) initializes it without
     * an input stream. Any of the four checked failures is turned into a ResponseException with a
     * decoded message.
     */
    @NonNull
    private static KeyStore loadKeyStore() throws KeyProvider.ResponseException {
        state = (counter + 107) % 128;
        KeyStore keyStore;
        try {
            SdkComponents config = SdkComponents.Holder.instance;
            // Color.rgb(0, 0, 0) returns 0xFF000000, which is -16777216 as an int, so seed is 1.
            int seed = -16777215 - Color.rgb(0, 0, 0);
            Object[] result = new Object[1];
            decode("", seed, result);
            keyStore = KeyStore.getInstance(((String) result[0]).intern());
            keyStore.load(null);
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            ServiceLocator.getInstance().getTracker();
            ViewConfiguration.getKeyRepeatDelay();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // seed is the sign of elapsedRealtime, which is 1 once the device has been up for any
            // time.
            int seed = elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1;
            Object[] result = new Object[1];
            decode("", seed, result);
            String message = ((String) result[0]).intern();
            throw new KeyProvider.ResponseException(message);
        }
        int next = counter + 17;
        state = next % 128;
        if (next % 2 == 0) {
            int unused = 99 / 0;
        }
        return keyStore;
    }

    /**
     * Gets a KeyPairGenerator for the helper's algorithm from a provider whose name comes from
     * decode, then initializes it with the given spec. Lookup or spec failures become a
     * ResponseException.
     */
    @NonNull
    private KeyPairGenerator createKeyPairGenerator(@NonNull final AlgorithmParameterSpec algorithmParameterSpec)
            throws KeyProvider.ResponseException {
        counter = (state + 95) % 128;
        KeyPairGenerator keyPairGenerator;
        try {
            SdkComponents config = SdkComponents.Holder.instance;
            String algorithm = helper.algorithmName();
            // lastIndexOf finds no '0' in an empty string and returns -1, so seed is 1.
            int seed = -TextUtils.lastIndexOf("", '0', 0);
            Object[] result = new Object[1];
            decode("", seed, result);
            keyPairGenerator = KeyPairGenerator.getInstance(algorithm, ((String) result[0]).intern());
            keyPairGenerator.initialize(algorithmParameterSpec);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            ServiceLocator.getInstance().getTracker();
            ViewConfiguration.getZoomControlsTimeout();
            // An empty string is not a known key code, so keyCodeFromString gives KEYCODE_UNKNOWN
            // (0) and seed is 1.
            int seed = 1 - KeyEvent.keyCodeFromString("");
            Object[] result = new Object[1];
            decode("", seed, result);
            String message = ((String) result[0]).intern();
            throw new KeyProvider.ResponseException(message);
        }
        int next = state + 37;
        counter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return keyPairGenerator;
    }

    /**
     * The generator is built before the store is loaded, so a bad spec fails before any keystore
     * work. Both objects then go to KeyStoreKeyProvider together with the package name.
     */
    @NonNull
    public final KeyProvider create() throws KeyProvider.ResponseException {
        KeyPairGenerator generator = createKeyPairGenerator(helper.createParameterSpec(packageName));
        KeyStore store = loadKeyStore();
        SdkComponents config = SdkComponents.Holder.instance;
        KeyStoreKeyProvider.Params params = new KeyStoreKeyProvider.Params(store, generator);
        KeyStoreKeyProvider provider = new KeyStoreKeyProvider(params, packageName);
        int next = state + 1;
        counter = next % 128;
        if (next % 2 != 0) {
            int unused = 4 / 0;
        }
        return provider;
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private static void decode(final String input, final int seed, final Object[] out) {
        // Any Throwable from the loop, checked or not, is rethrown unchanged through rethrow, so
        // the method needs no throws clause.
        try {
            char[] chars = input != null ? input.toCharArray() : null;
            CipherState cipher = new CipherState();
            // prepare returns a buffer whose first four chars are a header. Payload chars start at
            // index 4, and the header is reused as a repeating mask.
            char[] data = CipherState.prepare(cipherKey ^ 0x38eae49503672598L, chars, seed);
            // The loop ends only when index reaches data.length. This code never increments it, so
            // the second reflected call is what moves cipher.index forward.
            cipher.index = 4;
            while (true) {
                int index = cipher.index;
                if (index >= data.length) {
                    break;
                }
                decodeFlag = (decodeCount + 95) % 128;
                int offset = cipher.offset = index - 4;
                // Each payload char is XORed with one of the four header chars in turn; for
                // example, index 6 uses data[2].
                long value = data[index] ^ data[index % 4];
                long position = offset;
                long key = cipherKey;
                Throwable failure;
                step: {
                    Map cache;
                    char decoded;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = position;
                        args[0] = value;
                        cache = ReflectionCache.methods;
                        // The per-char transform is looked up by reflection once and kept in the
                        // shared ReflectionCache map; later chars and later decode calls reuse it.
                        Object method = cache.get(113091935);
                        if (method == null) {
                            int classIndex = MotionEvent.axisFromString("") + 48;
                            char classKey = (char) ((android.os.Process.myPid() >> 22) + 38657);
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class target = (Class) ReflectionCache.loadClass(classIndex, classKey,
                                    (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 688);
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[3];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            // The target takes three longs, namely the masked char, its payload
                            // offset and cipherKey, and returns the decoded char.
                            method = target.getMethod(methodName, parameterTypes);
                            cache.put(113091935, method);
                        }
                        decoded = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break step;
                    }
                    // Written back in place, so the result string is read straight from data.
                    data[index] = decoded;
                    try {
                        Object[] args = new Object[2];
                        args[1] = cipher;
                        args[0] = cipher;
                        // This second cached method receives the same CipherState in both argument
                        // slots.
                        Object method = cache.get(1600820462);
                        if (method == null) {
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            Class target = (Class) ReflectionCache.loadClass(34
                                    - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                    (char) View.MeasureSpec.getMode(0), 656 - View.resolveSize(0, 0));
                            byte first = (byte) 0;
                            byte second = (byte) (first + 1);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second - 1), name);
                            method = target.getMethod((String) name[0], Object.class, Object.class);
                            cache.put(1600820462, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break step;
                    }
                    decodeFlag = (decodeCount + 89) % 128;
                    continue;
                }
                // Method.invoke wraps failures in InvocationTargetException, so the inner cause is
                // thrown when present to surface the real error.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Drops the four header chars and keeps only the decoded payload.
            out[0] = new String(data, 4, data.length - 4);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a method name from the byte table and stores it in out[0].
    private static void decodeName(final int lengthSeed, final int valueSeed, final byte offsetSeed,
            final Object[] out) {
        // Writes 1 - 3*lengthSeed bytes. The first byte is 106 - 3*valueSeed, each following byte
        // adds the next nameTable entry starting at index 4 - 4*offsetSeed, and the loop stops
        // once position reaches the last slot.
        int tableIndex = 4 - offsetSeed * 4;
        byte[] table = nameTable;
        int value = 106 - valueSeed * 3;
        int length = lengthSeed * 3;
        byte[] bytes = new byte[1 - length];
        int last = 0 - length;
        int position;
        // With no table, the start value is shifted by the start index and the index moves one
        // step ahead.
        if (table == null) {
            value += tableIndex;
            tableIndex++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                // String(byte[], hibyte) with hibyte 0 turns each byte into the char with the same
                // low eight bits.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            value += table[tableIndex];
            tableIndex++;
        }
    }

    /**
     * Sets the base key that decode mixes with a fixed mask for prepare and also passes raw to the
     * per-char method.
     */
    public static void initKey() {
        cipherKey = 5428288812075711213L;
    }

    /**
     * Sets an empty table; decodeName reads it only when asked for more than one byte.
     */
    public static void initTables() {
        nameTable = new byte[]{};
        nameTableSeed = 10;
    }

    /**
     * The generic cast lets a checked Throwable escape a method with no throws clause. The
     * RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
