/*
 * Passes each OkHttp request down the chain and returns the response it gets back, while the
 * static initializer builds a charset name at class load by running a bounded round loop over
 * pairs of encoded words. The key conversion step, the round combine step and the cursor step are
 * each called through a Method found via ReflectionCache and cached under a fixed integer key, so
 * the lookup and name decoding run only on a cache miss. Static counters, kept in 0..127, are
 * advanced along these paths and their parity picks between branches. decodeString reads the
 * cipher bytes, so initCipherBytes has to run before decryptString.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The tables and counters are static and shared by all instances; only the Logger is held per
 * instance.
 */
public final class LoggingInterceptor implements Interceptor {
    /**
     * Byte table walked by decodeString; whether it is null picks how decodeString sets its
     * starting value.
     */
    private static byte[] cipher = null;
    private static int cipherSeed = 0;
    /**
     * Source words for the round keys; each word is passed through a reflected int-to-int method
     * before use.
     */
    private static int[] keys;
    /**
     * counterA and counterB are always stored modulo 128, and the parity of counter plus constant
     * chooses a branch.
     */
    private static int counterA;
    private static int counterB;
    /**
     * Counters used only by intercept; interceptCounterB is set to 1 here and in the static block
     * and is assigned nowhere else in this class.
     */
    private static int interceptCounterA;
    private static int interceptCounterB;
    private volatile int mode = 0;
    private final Logger logger;

    static {
        // cipher must be filled before decryptString runs, because decodeString reads it while
        // resolving reflected method names.
        initCipherBytes();
        counterA = 0;
        counterB = 1;
        interceptCounterA = 0;
        interceptCounterB = 1;
        initKeys();
        int[] encrypted = {};
        // Output length is derived from a runtime ViewConfiguration value shifted right by 24, and
        // decryptString cuts its result to this many chars.
        int length = 5 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] output = new Object[1];
        decryptString(encrypted, length, output);
        // Charset.forName throws UnsupportedCharsetException for an unknown name, which would make
        // class initialization fail; the returned Charset is discarded.
        Charset.forName(((String) output[0]).intern());
        interceptCounterA = (interceptCounterB + 33) % 128;
    }

    public LoggingInterceptor() {
        // Delegates to the main constructor with Logger.DEFAULT.
        this(Logger.DEFAULT);
    }

    public LoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    /**
     * Decrypts the encoded words into a string of the given length and stores it in output[0].
     * The round keys and round operations are resolved through reflection.
     */
    private static void decryptString(int[] encrypted, int length, Object[] output) {
        try {
            IntTransformUtil util = new IntTransformUtil();
            char[] block = new char[4];
            // Each int carries two 16-bit chars, so the buffer holds twice as many chars as there
            // are ints; the string is later cut to length.
            char[] result = new char[encrypted.length * 2];
            int[] transformKeys = LoggingInterceptor.keys;
            Throwable error;
            keyLoop: {
                if (transformKeys != null) {
                    int next = counterB + 115;
                    counterA = next % 128;
                    int keyCount;
                    int[] rawKeys;
                    int i;
                    // An odd sum starts the copy at index 1 and leaves rawKeys[0] at 0; an even
                    // sum starts at 0. For example, counterB 1 gives 116, which is even, so every
                    // key is converted.
                    if (next % 2 != 0) {
                        keyCount = transformKeys.length;
                        rawKeys = new int[keyCount];
                        i = 1;
                    } else {
                        keyCount = transformKeys.length;
                        rawKeys = new int[keyCount];
                        i = 0;
                    }
                    for (; i < keyCount; i++) {
                        int key = transformKeys[i];
                        int intValue;
                        try {
                            Object[] args = {key};
                            Map methodCache = ReflectionCache.methodCache;
                            // On a cache miss the class comes from ReflectionCache.lookupClass and
                            // the name from decodeString, then the Method is stored so later keys
                            // skip this step.
                            Object method = methodCache.get(-1653265395);
                            if (method == null) {
                                int classId = 54 - KeyEvent.getDeadChar(0, 0);
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Class cls = (Class) ReflectionCache.lookupClass(classId,
                                        (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                        790 - ExpandableListView.getPackedPositionType(0L));
                                byte b = (byte) 0;
                                byte b1 = (byte) (b + 1);
                                Object[] name = new Object[1];
                                decodeString(b, b1, (byte) (b1 - 1), name);
                                method = cls.getMethod((String) name[0], int.class);
                                methodCache.put(-1653265395, method);
                            }
                            // Invoked with a null receiver, so the resolved method must be static;
                            // its Integer result is unboxed.
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            // Any failure leaves keyLoop and reaches the unwrap step below, which
                            // throws the cause if there is one.
                            error = thrown;
                            break keyLoop;
                        }
                        rawKeys[i] = intValue;
                    }
                    transformKeys = rawKeys;
                }
                // The key count comes from transformKeys, but the key values are filled from the
                // converted source keys by the arraycopy below.
                int keyCount = transformKeys.length;
                int[] roundKeys = new int[keyCount];
                int[] sourceKeys = LoggingInterceptor.keys;
                if (sourceKeys != null) {
                    int sourceCount = sourceKeys.length;
                    int[] convertedKeys = new int[sourceCount];
                    int i = 0;
                    while (i < sourceCount) {
                        int key = sourceKeys[i];
                        int intValue;
                        try {
                            Object[] args = {key};
                            Map methodCache = ReflectionCache.methodCache;
                            Object method = methodCache.get(-1653265395);
                            if (method == null) {
                                Class cls = (Class) ReflectionCache.lookupClass(53 - TextUtils.indexOf("", '0', 0),
                                        (char) TextUtils.indexOf("", ""), 790 - View.combineMeasuredStates(0, 0));
                                byte b = (byte) 0;
                                byte b1 = (byte) (b + 1);
                                Object[] name = new Object[1];
                                decodeString(b, b1, (byte) (b1 - 1), name);
                                method = cls.getMethod((String) name[0], int.class);
                                methodCache.put(-1653265395, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break keyLoop;
                        }
                        convertedKeys[i] = intValue;
                        i++;
                        counterA = (counterB + 51) % 128;
                    }
                    sourceKeys = convertedKeys;
                }
                // Copies keyCount converted keys, so sourceKeys must hold at least that many
                // entries or arraycopy throws.
                System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
                // util.index is the block cursor; the loop body never increments it itself and
                // depends on the reflected call at the end of each block to move it on.
                util.index = 0;
                blockLoop: while (true) {
                    int position = util.index;
                    if (position < encrypted.length) {
                        // Two ints form one block: word1 is rebuilt from encrypted[position] and
                        // word2 from encrypted[position + 1]. For example, 0x00410042 splits into
                        // chars 0x0041 and 0x0042, and (0x0041 << 16) + 0x0042 gives 0x00410042
                        // again, because char is zero-extended.
                        int word = encrypted[position];
                        char c = block[0] = (char) (word >> 16);
                        char c1 = block[1] = (char) word;
                        char c2 = block[2] = (char) (encrypted[position + 1] >> 16);
                        position++;
                        char c3 = block[3] = (char) encrypted[position];
                        util.word1 = (c << 16) + c1;
                        util.word2 = (c2 << 16) + c3;
                        // expandKey is applied to the same roundKeys before and after each block.
                        IntTransformUtil.expandKey(roundKeys);
                        int round = 0;
                        // Each round XORs word1 with its round key, runs it through roundFunction,
                        // lets the reflected method turn that into the new word2, and moves the
                        // old word2 into word1.
                        while (round < 16) {
                            int next = counterA + 85;
                            counterB = next % 128;
                            // In the even branch, round grows by 67 and passes 16, so the loop
                            // stops after that one round.
                            if (next % 2 == 0) {
                                int mixed = IntTransformUtil.roundFunction(util.word1 ^= roundKeys[round]);
                                int intValue;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = util;
                                    args[2] = util;
                                    args[1] = mixed;
                                    args[0] = util;
                                    Map methodCache = ReflectionCache.methodCache;
                                    Object method = methodCache.get(-1560409777);
                                    if (method == null) {
                                        Class cls = (Class) ReflectionCache.lookupClass(View.resolveSizeAndState(0,
                                                0, 0) + 53, (char) (53190 - Color.argb(0, 0, 0, 0)),
                                                2247 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                        byte b = (byte) 0;
                                        byte b1 = (byte) b;
                                        Object[] name = new Object[1];
                                        decodeString(b, b1, (byte) b1, name);
                                        method = cls.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                Object.class);
                                        methodCache.put(-1560409777, method);
                                    }
                                    intValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break blockLoop;
                                }
                                // Shifts the words as in the odd branch below, so both branches
                                // leave the same state for the final step.
                                util.word1 = util.word2;
                                util.word2 = intValue;
                                round += 67;
                                continue;
                            }
                            int mixed = IntTransformUtil.roundFunction(util.word1 ^= roundKeys[round]);
                            int intValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = util;
                                args[2] = util;
                                args[1] = mixed;
                                args[0] = util;
                                Map methodCache = ReflectionCache.methodCache;
                                Object method = methodCache.get(-1560409777);
                                if (method == null) {
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class cls = (Class) ReflectionCache.lookupClass(54
                                            - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                            (char) (View.MeasureSpec.getMode(0) + 53190),
                                            TextUtils.indexOf("", '0') + 2248);
                                    byte b = (byte) 0;
                                    byte b1 = (byte) b;
                                    Object[] name = new Object[1];
                                    decodeString(b, b1, (byte) b1, name);
                                    method = cls.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    methodCache.put(-1560409777, method);
                                }
                                intValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break blockLoop;
                            }
                            util.word1 = util.word2;
                            util.word2 = intValue;
                            round++;
                        }
                        // Undoes the last round's swap, then XORs in roundKeys[16] and
                        // roundKeys[17], so roundKeys needs at least 18 entries.
                        int first = util.word1;
                        int second = util.word1 = util.word2;
                        util.word2 = first;
                        int low = first ^ roundKeys[16];
                        util.word2 = low;
                        int high = second ^ roundKeys[17];
                        util.word1 = high;
                        // The unsigned shift keeps the high half free of sign bits before it is
                        // cast to char.
                        block[0] = (char) (high >>> 16);
                        block[1] = (char) high;
                        block[2] = (char) (low >>> 16);
                        block[3] = (char) low;
                        IntTransformUtil.expandKey(roundKeys);
                        // Block k writes chars 2k to 2k+3; for example, index 2 fills result[4]
                        // through result[7].
                        int outPosition = util.index;
                        result[outPosition * 2] = block[0];
                        result[outPosition * 2 + 1] = block[1];
                        result[outPosition * 2 + 2] = block[2];
                        result[outPosition * 2 + 3] = block[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = util;
                            args[0] = util;
                            Map methodCache = ReflectionCache.methodCache;
                            Object method = methodCache.get(744503749);
                            if (method == null) {
                                // Class id, key and size come from runtime thread and
                                // ViewConfiguration values, and are resolved only on a cache miss.
                                int classId = (android.os.Process.myTid() >> 22) + 33;
                                char classKey = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 43916);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class cls = (Class) ReflectionCache.lookupClass(classId, classKey,
                                        3131 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                                byte b = (byte) 0;
                                byte b1 = (byte) (b + 2);
                                Object[] name = new Object[1];
                                decodeString(b, b1, (byte) (b1 - 2), name);
                                method = cls.getMethod((String) name[0], Object.class, Object.class);
                                methodCache.put(744503749, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Goes on to the next block once the reflected step has moved
                            // util.index.
                            continue;
                        } catch (Throwable thrown) {
                            error = thrown;
                            break;
                        }
                    }
                    // A length larger than the filled buffer makes new String throw
                    // StringIndexOutOfBoundsException.
                    String decrypted = new String(result, 0, length);
                    int next = counterB + 91;
                    counterA = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    output[0] = decrypted;
                    return;
                }
            }
            // InvocationTargetException wraps the exception the target threw, so the cause is
            // thrown when one exists.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes a method name from the cipher bytes and stores it in output[0].
     */
    private static void decodeString(byte lengthByte, byte startByte, int offsetByte, Object[] output) {
        // With offsetByte 0, as every caller passes, reading starts at cipher index 3, because
        // position is incremented before each read.
        int position = 3 - offsetByte * 3;
        byte[] data = cipher;
        int current = startByte + 109;
        int doubledLength = lengthByte * 2;
        // decoded has 1 - 2 * lengthByte bytes, and the loop stops when index reaches last, which
        // is -2 * lengthByte, so a more negative lengthByte gives a longer name.
        byte[] decoded = new byte[1 - doubledLength];
        int last = 0 - doubledLength;
        int index;
        if (data == null) {
            current += -position;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            decoded[index] = (byte) current;
            int nextIndex = index + 1;
            if (index == last) {
                // This String constructor uses 0 as the high byte of every char, so each char is
                // one byte zero-extended.
                output[0] = new String(decoded, 0);
                return;
            }
            // Each byte after the first is the previous byte minus the next cipher byte.
            current += -data[position];
            index = nextIndex;
        }
    }

    /**
     * Public, so a later call replaces the key table that decryptString reads.
     */
    public static void initKeys() {
        keys = new int[]{};
    }

    /**
     * Sets the cipher table and cipherSeed together; the static block calls this before anything
     * reads cipher.
     */
    public static void initCipherBytes() {
        cipher = new byte[]{};
        cipherSeed = 79;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // interceptCounterB stays 1 in this class, so next is 15 + 1 = 16, which is even, and the
        // request is passed on once with its response returned.
        int next = interceptCounterB + 15;
        interceptCounterA = next % 128;
        if (next % 2 != 0) {
            chain.proceed(chain.request());
            throw null;
        }
        return chain.proceed(chain.request());
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, and T is inferred as an unchecked type at the call site, so the
        // compiler asks for no throws clause; the RuntimeException return type lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Logger hook for the interceptor; DEFAULT is what the no-argument constructor passes.
     */
    public interface Logger {
        Logger DEFAULT = new NoOpListener();

        /**
         * A private interface method, so it can only be called from inside Logger; it forwards the
         * message with level 4 and a null third argument to the logging.Logger singleton.
         */
        private static void log(String message) {
            logging.Logger.getInstance().log(message, 4, null);
        }
    }
}
