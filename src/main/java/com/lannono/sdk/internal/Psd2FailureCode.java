/*
 * Maps a failure code to a failure entry. The constructor fills a four-entry table whose keys and
 * values come from a two-char block decoder, looks up the given code, and stores the match with
 * the request method in a FailureInfo. The decoder `run` depends on the key characters and the
 * byte table, which the static initializer sets through `initBytes` and `initKeys` before any
 * instance exists. Round and advance functions are found by reflection once and kept in
 * `ReflectionCache.methods` under integer keys, so later decodes reuse them. `getHost` and
 * `defaultDomainInfo` expose the stored entry.
 */
package com.lannono.sdk.internal;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class Psd2FailureCode {
    private static int callState;
    private static int pendingIndex;
    private static int stateIndex;
    /**
     * Built once in the constructor and never reassigned; `getHost` returns this same instance.
     */
    private final FailureInfo host;
    /**
     * Step table read by `decodeMethodName`; assigned by `initBytes`.
     */
    private static byte[] keyBytes;
    private static int callStateNext;
    private static int seed;
    /**
     * The four key characters feed the decoder rounds: `keyC` and `keyB` are mixed into the sums,
     * while `keyA` and `keyD` are passed as the fourth reflective argument.
     */
    private static char keyD;
    private static char keyB;
    private static char keyA;
    private static char keyC;
    static {
        // Decoding needs the byte table and keys, and the constructor decodes, so the static block
        // sets them before any instance can be built.
        initBytes();
        callState = 0;
        callStateNext = 1;
        pendingIndex = 0;
        stateIndex = 1;
        initKeys();
        {
            ViewConfiguration.getScrollDefaultDelay();
            SystemClock.elapsedRealtimeNanos();
            KeyEvent.normalizeMetaState(0);
            ViewConfiguration.getZoomControlsTimeout();
            TypedValue.complexToFloat(0);
            ViewConfiguration.getWindowTouchSlop();
            View.MeasureSpec.makeMeasureSpec(0, 0);
        }
        // `pendingIndex` was just set to 0, so this gives 21.
        stateIndex = (pendingIndex + 21) % 128;
    }
    public Psd2FailureCode(String code, String requestMethod) {
        Map<String, String> obj = new HashMap<>();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The sign of the CPU time (-1, 0 or 1) is added to 5, so a positive reading gives a key
        // length of 6.
        int keyLength1 = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 5;
        Object[] key1 = new Object[1];
        run("", keyLength1, key1);
        // `run` returns its result through a one-element array; `intern` makes equal decoded
        // strings share one instance.
        String firstKey = ((String) key1[0]).intern();
        int valueLength1 = (ViewConfiguration.getScrollBarSize() >> 8) + 64;
        Object[] value1 = new Object[1];
        run("",
                valueLength1, value1);
        obj.put(firstKey, ((String) value1[0]).intern());
        int keyLength2 = 4 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] key2 = new Object[1];
        run("", keyLength2, key2);
        String secondKey = ((String) key2[0]).intern();
        int valueLength2 = 64 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] value2 = new Object[1];
        run("",
                valueLength2, value2);
        obj.put(secondKey, ((String) value2[0]).intern());
        int keyLength3 = 4 - View.MeasureSpec.getSize(0);
        Object[] key3 = new Object[1];
        run("", keyLength3, key3);
        String thirdKey = ((String) key3[0]).intern();
        int valueLength3 = (ViewConfiguration.getFadingEdgeLength() >> 16) + 64;
        Object[] value3 = new Object[1];
        run("",
                valueLength3, value3);
        obj.put(thirdKey, ((String) value3[0]).intern());
        String abcXyz = "";
        int keyLength4 = 7 - android.os.Process.getGidForName("");
        Object[] key4 = new Object[1];
        run("", keyLength4, key4);
        String fourthKey = ((String) key4[0]).intern();
        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int valueLength4 = (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1) + 64;
        Object[] value4 = new Object[1];
        run("",
                valueLength4, value4);
        obj.put(fourthKey, ((String) value4[0]).intern());
        // A code that is not one of the four decoded keys leaves `abcXyz` at its initial value, so
        // FailureInfo always receives a one-element list.
        if (obj.containsKey(code)) {
            abcXyz = obj.get(code);
            Objects.requireNonNull(abcXyz);
        }
        this.host = new FailureInfo(requestMethod, Collections.singletonList(abcXyz));
    }
    // Decodes an obfuscated string block by block; the round functions are resolved reflectively and cached.
    private static void run(String encoded, int length, Object[] obj) {
        try {
            int counter = callStateNext;
            int next = counter + 79;
            callState = next % 128;
            char[] array;
            if (next % 2 != 0) {
                int trap = 19 / 0;
            }
            if (encoded == null) {
                array = null;
            } else {
                counter += 121;
                callState = counter % 128;
                array = encoded.toCharArray();
                if (counter % 2 != 0) {
                    int trap = 89 / 0;
                }
            }
            // `state.position` indexes the current pair and is moved forward only by the
            // reflective advance call, so the loop relies on that call to end.
            CipherState state = new CipherState();
            char[] decoded = new char[array.length];
            state.position = 0;
            char[] cmsg_data = new char[2];
            while (state.position < array.length) {
                int i = state.position;
                cmsg_data[0] = array[i];
                // Each block reads chars i and i+1, so the encoded input must have even length.
                cmsg_data[1] = array[i + 1];
                // `l` is the round sum: it starts at 58224 and drops by 40503 in each of the 16
                // rounds, so after the first round it is 17721.
                int l = 58224;
                int j = 0;
                while (j < 16) {
                    char right = cmsg_data[1];
                    char left = cmsg_data[0];
                    // Precedence groups this as (left + l) ^ ((left << 4) + k), where k is the low
                    // 16 bits of `keyC` XOR the long constant.
                    int mixed1 = left + l ^ (left << 4) + (char) (int) (keyC ^ 0x28b856dca3e6ac51L);
                    int shifted1 = left >>> 5;
                    char fourth1 = keyA;
                    Map methods;
                    char xorValue1;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) fourth1;
                        args[2] = shifted1;
                        args[1] = mixed1;
                        args[0] = (int) right;
                        methods = ReflectionCache.methods;
                        // The round function is looked up once under this key and then cached;
                        // both half-rounds use the same entry.
                        Object method = methods.get(-478893432);
                        if (method == null) {
                            Class location = (Class) ReflectionCache.loadClass(TextUtils.getOffsetBefore("", 0) + 32,
                                    (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 37504),
                                    2181 - TextUtils.lastIndexOf("", '0', 0, 0));
                            Object[] name = new Object[1];
                            decodeMethodName(0, (byte) 0, (byte) 1, name);
                            method = location.getMethod((String) name[0], int.class, int.class, int.class, int.class);
                            methods.put(-478893432, method);
                        }
                        // The reflective result becomes the new right half, which the second
                        // half-round then mixes into the left.
                        xorValue1 = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Reflection wraps a thrown exception in InvocationTargetException, so its
                        // cause is rethrown to surface the original error.
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                    cmsg_data[1] = xorValue1;
                    char left2 = cmsg_data[0];
                    int mixed2 = xorValue1 + l ^ (xorValue1 << 4) + (char) (int) (keyB ^ 0x28b856dca3e6ac51L);
                    int shifted2 = xorValue1 >>> 5;
                    char fourth2 = keyD;
                    char xorValue2;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) fourth2;
                        args[2] = shifted2;
                        args[1] = mixed2;
                        args[0] = (int) left2;
                        Object method = methods.get(-478893432);
                        if (method == null) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class location = (Class) ReflectionCache.loadClass((elapsedRealtime < 0L ? -1
                                    : elapsedRealtime == 0L ? 0 : 1) + 31,
                                    (char) (View.MeasureSpec.getMode(0) + 37504),
                                    2181 - TextUtils.lastIndexOf("", '0'));
                            Object[] name = new Object[1];
                            decodeMethodName(0, (byte) 0, (byte) 1, name);
                            method = location.getMethod((String) name[0], int.class, int.class, int.class, int.class);
                            methods.put(-478893432, method);
                        }
                        xorValue2 = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                    cmsg_data[0] = xorValue2;
                    l -= 40503;
                    j++;
                    callState = (callStateNext + 41) % 128;
                }
                int position = state.position;
                // After 16 rounds both halves are written back at the position the pair was read
                // from.
                decoded[position] = cmsg_data[0];
                decoded[position + 1] = cmsg_data[1];
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    // The same CipherState is passed as both arguments to the cached advance
                    // function.
                    args[0] = state;
                    Map methods = ReflectionCache.methods;
                    Object method = methods.get(-1014622739);
                    if (method == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class location = (Class) ReflectionCache.loadClass((elapsedCpuTime < 0L ? -1
                                : elapsedCpuTime == 0L ? 0 : 1) + 33,
                                (char) (TextUtils.getCapsMode("", 0, 0) + 7911),
                                3265 - Drawable.resolveOpacity(0, 0));
                        Object[] name = new Object[1];
                        decodeMethodName(0, (byte) 0, (byte) 0, name);
                        method = location.getMethod((String) name[0], Object.class, Object.class);
                        methods.put(-1014622739, method);
                    }
                    // Advances the decoding position
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                callState = (callStateNext + 125) % 128;
            }
            // `length` selects a prefix of the decoded chars and must not exceed their count, or
            // the String constructor throws.
            obj[0] = new String(decoded, 0, length);
        } catch (Throwable thrown) {
            // Any failure, checked or unchecked, leaves through `sneakyThrow` without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }
    // Builds a method name from the byte table.
    private static void decodeMethodName(int count, byte offset, byte base, Object[] out) {
        // `count` pairs plus one always gives an odd length; with `count` 0 a single byte is
        // produced and `keyBytes` is not read.
        int length = count * 2 + 1;
        // `offset` moves the starting index in steps of 4, and `base` lowers the first byte value
        // by 3 per unit.
        int index = 4 - offset * 4;
        int value = 120 - base * 3;
        byte[] data = keyBytes;
        byte[] bytes = new byte[length];
        int position;
        if (data == null) {
            index++;
            value += length;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            // Each byte is the running sum of the start value and the steps read so far, truncated
            // to a byte.
            bytes[position] = (byte) value;
            if (next == length) {
                // The String(byte[], int hibyte) constructor turns each byte into one char with a
                // zero high byte.
                out[0] = new String(bytes, 0);
                return;
            }
            byte step = data[index];
            index++;
            value += step;
            position = next;
        }
    }
    /**
     * Called from the static initializer before any decode reads the table.
     */
    public static void initBytes() {
        keyBytes = new byte[]{} ;
        seed = 226;
    }
    /**
     * The four 16-bit values are stored as chars and combined with a long constant in each round.
     */
    public static void initKeys() {
        keyD = (char) 25467;
        keyB = (char) 6403;
        keyC = (char) 12663;
        keyA = (char) 16657;
    }
    /**
     * Returns the FailureInfo set by the constructor; the counter updates do not affect the
     * returned value.
     */
    public final FailureInfo getHost() {
        int counter = stateIndex;
        int next = counter + 3;
        pendingIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        FailureInfo computeextent = this.host;
        counter += 105;
        pendingIndex = counter % 128;
        return computeextent;
    }

    /** The default gateway: the host's address with its pinned certificate hashes. */
    public final DomainInfo defaultDomainInfo() {
        FailureInfo info = getHost();
        // Builds a new DomainInfo on each call from the stored request method and code list.
        return new DomainInfo(info.requestMethod, info.codes);
    }

    /**
     * The cast to T is erased at runtime, so any Throwable is rethrown without a throws clause;
     * the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
