/*
 * Supplies Android Keystore key-generation parameters for an elliptic-curve signing key, and an
 * algorithm name. Both strings are produced at runtime by decode. decode walks the data
 * characters, calls helper methods found by reflection through ReflectionCache and stored in its
 * methods map, and XORs each character with a state value and three static keys. The static
 * initializer must run first, because it sets the name table and keys that decodeName and decode
 * read. The static counters are rewritten modulo 128 on most calls.
 */
package com.lannono.sdk.internal;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.security.keystore.KeyGenParameterSpec;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.Map;

class MessageDigestAlgorithm implements KeySpecProvider {
    /**
     * initNameTable sets this to a non-null empty array, which makes decodeName take its else
     * branch.
     */
    private static byte[] nameTable = null;
    private static int nameTableKey = 0;
    /**
     * initKeys sets these three keys, and decode combines each with a fixed long constant before
     * use.
     */
    private static int intKey;
    private static char charKey;
    private static long longKey;
    /**
     * Each counter is updated as (other + n) % 128, so with non-negative inputs it stays in
     * 0..127.
     */
    private static int pingCounter;
    private static int pongCounter;
    private static int flowCounter;
    private static int flowBase;

    public MessageDigestAlgorithm() {
    }

    // Builds a reflective method name from the name table into out[0].
    private static void decodeName(byte first, byte second, short base, Object[] out) {
        // The table position starts at second*3 + 4; callers pass second 0, so it starts at 4.
        int position = second * 3 + 4;
        int scaled = first * 4;
        byte[] table = nameTable;
        int current = 102 - base;
        // The output length is 1 - first*4 and the last index is -first*4. Callers pass first 0,
        // which gives a one-byte array whose last index is 0.
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int index;
        // Only a null table makes the start value depend on position, and the table is set
        // non-null during class initialization.
        if (table == null) {
            int next = position;
            next++;
            index = 0;
            current = -position + last;
            position = next;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) current;
            // With last at 0, the loop writes one byte and returns before reading the table, so
            // the empty table is never indexed.
            if (index == last) {
                // The two-argument String constructor builds each char from a byte with a zero
                // high byte.
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            byte delta = table[position];
            position++;
            current = -delta + current;
        }
    }

    // Decodes an obfuscated string into out[0].
    private static void decode(int shift, String data, char mask, String seed, String key, Object[] out) {
        try {
            char[] keyChars;
            // key, seed and data must be non-null, because their array lengths are read below. Any
            // resulting exception is rethrown through sneakyThrow.
            if (key != null) {
                pingCounter = (pongCounter + 81) % 128;
                keyChars = key.toCharArray();
            } else {
                keyChars = null;
            }
            char[] seedChars;
            if (seed != null) {
                int step = pongCounter + 43;
                pingCounter = step % 128;
                if (step % 2 != 0) {
                    seed.toCharArray();
                    throw null;
                }
                seedChars = seed.toCharArray();
            } else {
                seedChars = null;
            }
            char[] dataChars = data != null ? data.toCharArray() : null;
            DecodeState state = new DecodeState();
            int keyLength = keyChars.length;
            // Works on copies of the key and seed arrays, so the XOR, the shift and the
            // per-character updates below are applied to the copies.
            char[] keyBuffer = new char[keyLength];
            int seedLength = seedChars.length;
            char[] seedBuffer = new char[seedLength];
            System.arraycopy(keyChars, 0, keyBuffer, 0, keyLength);
            System.arraycopy(seedChars, 0, seedBuffer, 0, seedLength);
            keyBuffer[0] ^= mask;
            // The seed needs at least three characters because the shift is added at index 2; both
            // callers pass four.
            seedBuffer[2] += (char) shift;
            int dataLength = dataChars.length;
            char[] decoded = new char[dataLength];
            state.index = 0;
            // state.index drives the loop and advances only after a character has been written.
            while (state.index < dataLength) {
                pongCounter = (pingCounter + 79) % 128;
                Throwable failure;
                // Each round fetches helper methods from the cache by integer key, resolving and
                // storing them on first use. It jumps to the failure handling below if any lookup
                // or call throws.
                round: {
                    Map cache;
                    int seedIndex;
                    int keyIndex;
                    try {
                        Object[] args = {state};
                        cache = ReflectionCache.methods;
                        // On a cache miss, the class comes from ReflectionCache.loadClass and the
                        // method name from decodeName. getMethod then finds a public method taking
                        // one Object, and later rounds reuse the cached Method.
                        Object method = cache.get(-1403803757);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.loadClass(32 - MotionEvent.axisFromString(""),
                                    (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 39253),
                                    2214 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name = new Object[1];
                            decodeName(zero, zeroCopy, (byte) (zeroCopy + 2), name);
                            method = target.getMethod((String) name[0], Object.class);
                            cache.put(-1403803757, method);
                        }
                        // The first helper yields the seed index and the second yields the key
                        // index, both computed from the shared state object.
                        seedIndex = (Integer) ((Method) method).invoke(null, args);
                        Object[] stateArgs = {state};
                        Object indexMethod = cache.get(1785318546);
                        if (indexMethod == null) {
                            int classIndex = Gravity.getAbsoluteGravity(0, 0) + 57;
                            char classKey = (char) (KeyEvent.keyCodeFromString("") + 7497);
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class target = (Class) ReflectionCache.loadClass(classIndex, classKey,
                                    530 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name = new Object[1];
                            decodeName(zero, zeroCopy, (byte) (zeroCopy + 5), name);
                            indexMethod = target.getMethod((String) name[0], Object.class);
                            cache.put(1785318546, indexMethod);
                        }
                        keyIndex = (Integer) ((Method) indexMethod).invoke(null, stateArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break round;
                    }
                    // The key character at state.index % 4, multiplied by 32718, is passed with
                    // the seed character to a helper whose return value is ignored. Its effect
                    // here is on state.
                    int mixedKey = keyBuffer[state.index % 4] * 32718;
                    char seedChar = seedBuffer[seedIndex];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) seedChar;
                        args[1] = mixedKey;
                        args[0] = state;
                        Object method = cache.get(-72214367);
                        if (method == null) {
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            int classIndex = 39 - (degrees > 0.0 ? 1
                                    : degrees == 0.0 ? 0 : -1);
                            char classKey = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 17461);
                            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                            Class target = (Class) ReflectionCache.loadClass(classIndex, classKey,
                                    2853 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name = new Object[1];
                            decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[3];
                            parameterTypes[0] = Object.class;
                            parameterTypes[2] = parameterTypes[1] = int.class;
                            method = target.getMethod(methodName, parameterTypes);
                            cache.put(-72214367, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break round;
                    }
                    // A further helper combines the key character at keyIndex with the seed
                    // character to give the next seed character.
                    int mixedIndexKey = keyBuffer[keyIndex] * 32718;
                    char indexedSeedChar = seedBuffer[seedIndex];
                    char nextSeedChar;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) indexedSeedChar;
                        args[0] = mixedIndexKey;
                        Object method = cache.get(1708140571);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.loadClass(33 - TextUtils.getOffsetAfter("", 0),
                                    (char) Color.alpha(0), 2508 - Gravity.getAbsoluteGravity(0, 0));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name = new Object[1];
                            decodeName(zero, zeroCopy, (byte) zeroCopy, name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[2];
                            parameterTypes[1] = parameterTypes[0] = int.class;
                            method = target.getMethod(methodName, parameterTypes);
                            cache.put(1708140571, method);
                        }
                        nextSeedChar = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break round;
                    }
                    // The new seed character is stored at keyIndex, and state.value replaces the
                    // key character there. state.value is also the mask applied to this output
                    // character.
                    seedBuffer[keyIndex] = nextSeedChar;
                    char stateChar = keyBuffer[keyIndex] = state.value;
                    int index = state.index;
                    // The three static keys are each XORed with the same long constant and folded
                    // in. The expression is a long, and the casts keep only its low 16 bits as the
                    // output char.
                    decoded[index] = (char) (int) (stateChar ^ dataChars[index]
                            ^ (longKey ^ 0x503260ced7a88180L)
                            ^ (int) (intKey ^ 0x503260ced7a88180L)
                            ^ (char) (int) (charKey ^ 0x503260ced7a88180L));
                    state.index = index + 1;
                    continue;
                }
                // Reflection wraps exceptions thrown inside helpers, so a non-null cause is thrown
                // instead. This surfaces the helper's own exception rather than the wrapper.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            out[0] = new String(decoded);
        } catch (Throwable t) {
            // Every failure, checked or not, is rethrown unchanged through sneakyThrow rather than
            // wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Called from the static initializer before any decodeName call; it leaves the table non-null.
     */
    public static void initNameTable() {
        nameTable = new byte[]{};
        nameTableKey = 136;
    }

    /**
     * Also called from the static initializer. decode XORs these values with a fixed constant
     * rather than using them as they are.
     */
    public static void initKeys() {
        charKey = '\u8180';
        intKey = -1460038161;
        longKey = 5778787713367441792L;
    }

    /**
     * Purpose 4 is KeyProperties.PURPOSE_SIGN, so the key is generated for signing. The curve name
     * given to ECGenParameterSpec comes from decode and is interned. User authentication is
     * switched off, so using the key needs no user unlock. KeyGenParameterSpec needs API 23.
     */
    @TargetApi(23)
    @NonNull
    public static KeyGenParameterSpec.Builder newKeyBuilder(@NonNull String alias) {
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, 4);
        // shift and mask are built from platform calls plus constants, then passed to decode with
        // the fixed data, seed and key strings.
        int shift = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 416974371;
        char mask = (char) (59155 - Color.green(0));
        Object[] result = new Object[1];
        decode(shift, "", mask, "\0\0\0\0", "", result);
        String curveName = ((String) result[0]).intern();
        KeyGenParameterSpec.Builder userAuthenticationRequired = builder.setAlgorithmParameterSpec(new ECGenParameterSpec(curveName))
                .setUserAuthenticationRequired(false);
        int step = flowCounter + 101;
        flowBase = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return userAuthenticationRequired;
    }

    /**
     * Returns a finished KeyGenParameterSpec from newKeyBuilder for the given alias. Both branches
     * build the spec the same way; the shared counters are updated around them.
     */
    @Override
    @TargetApi(23)
    @NonNull
    public AlgorithmParameterSpec createParameterSpec(@NonNull String alias) {
        int step = flowBase + 77;
        flowCounter = step % 128;
        KeyGenParameterSpec build;
        if (step % 2 != 0) {
            build = newKeyBuilder(alias).build();
            int unused = 31 / 0;
        } else {
            build = newKeyBuilder(alias).build();
        }
        int nextStep = flowBase + 45;
        flowCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int unused = 91 / 0;
        }
        return build;
    }

    /**
     * Produces the name through decode with its own shift and mask, then interns it, so repeated
     * calls return the same String instance.
     */
    @Override
    @NonNull
    public final String algorithmName() {
        flowCounter = (flowBase + 79) % 128;
        int shift = -1 - MotionEvent.axisFromString("");
        char mask = (char) (6050 - android.os.Process.getGidForName(""));
        Object[] result = new Object[1];
        decode(shift, "", mask, "\0\0\0\0", "", result);
        String intern = ((String) result[0]).intern();
        flowCounter = (flowBase + 19) % 128;
        return intern;
    }

    static {
        // Runs once at class load. The name table and keys must be set here before decodeName or
        // decode can run, and the counters get their starting values here too.
        initNameTable();
        pingCounter = 0;
        pongCounter = 1;
        flowCounter = 0;
        flowBase = 1;
        initKeys();
        ViewConfiguration.getFadingEdgeLength();
        KeyEvent.getMaxKeyCode();
        KeyEvent.getModifierMetaStateMask();
        android.os.Process.getElapsedCpuTime();
        flowCounter = (flowBase + 71) % 128;
    }

    /**
     * Casting to the generic T lets any Throwable, checked exceptions included, be thrown without
     * a throws clause at the call site. The RuntimeException return type only lets callers write
     * throw sneakyThrow(t); the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
