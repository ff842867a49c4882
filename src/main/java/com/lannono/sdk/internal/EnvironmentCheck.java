/*
 * Decodes text stored in encoded form and uses one decoded value to decide whether the environment
 * matches "prodExternal". decode maps each input unit through a translated alphabet, subtracts a
 * key obtained by reflection, and writes the characters into out[0] in reverse order. The
 * reflected methods are resolved on first use and kept in ReflectionCache.methodCache under fixed
 * integer keys. decodeMethodName builds their names from methodNameTable, which initTables fills
 * at class load. The static counters advance mod 128 on each call and decide which branch runs.
 */
package com.lannono.sdk.internal;

import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Map;

public final class EnvironmentCheck {
    /**
     * Holds the deltas that decodeMethodName adds up one byte at a time. initTables sets it.
     */
    private static byte[] methodNameTable = null;
    private static int methodNameSeed = 0;
    /**
     * Two pairs of counters kept mod 128, updated as side effects in decode and isProdExternal.
     * Each value is derived from its partner.
     */
    private static int flowCounter;
    private static int flowCounterNext;
    private static int checkCounter;
    private static int checkCounterNext;
    /**
     * Both flags are set true at class load, so decode always takes the byte path first.
     */
    private static boolean decodeFromChars;
    private static boolean decodeFromBytes;
    /**
     * Lookup table indexed by each input unit after the offset is applied. decode translates every
     * entry before use.
     */
    private static char[] alphabet;
    /**
     * Passed to a reflected int method whose result is subtracted from every looked-up character.
     */
    private static int alphabetKey;

    static {
        // Runs before the counters and flags are set, so methodNameTable is ready before any
        // decoding.
        initTables();
        flowCounter = 0;
        flowCounterNext = 1;
        checkCounter = 0;
        checkCounterNext = 1;
        decodeFromChars = true;
        decodeFromBytes = true;
        alphabet = new char[]{};
        alphabetKey = -1396043342;
    }

    /**
     * Decodes an obfuscated string from bytes, chars or code points and stores it in {@code out[0]}.
     */
    private static void decode(int offset, int[] codes, String charInput, String byteInput, Object[] out) {
        try {
            // ISO-8859-1 maps chars 0–255 to single bytes, so byte i matches char i of byteInput.
            // Java bytes are signed, so codes 128–255 come out negative before offset is added.
            byte[] bytes = byteInput != null ? byteInput.getBytes("ISO-8859-1") : null;
            char[] chars;
            if (charInput != null) {
                // Only the counter changes here; chars is taken from charInput unchanged.
                flowCounter = (flowCounterNext + 103) % 128;
                chars = charInput.toCharArray();
                flowCounterNext = (flowCounter + 1) % 128;
            } else {
                chars = null;
            }
            // cursor holds the loop position and length so that the reflected step method can work
            // on them.
            DecodeCursor cursor = new DecodeCursor();
            char[] table = alphabet;
            Throwable failure;
            // The labeled block lets any reflective failure jump to the rethrow code after it,
            // with failure set.
            decoding:
            {
                // Each alphabet entry goes through a reflected int-to-Character method into a new
                // array. The static alphabet itself is not modified.
                if (table != null) {
                    int length = table.length;
                    char[] translated = new char[length];
                    for (int i = 0; i < length; i++) {
                        char c = table[i];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Map cache = ReflectionCache.methodCache;
                            // On a cache miss the class is loaded and the method resolved once,
                            // then stored under the same key for later calls.
                            Object method = cache.get(755491526);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                // The sign of the returned volume (-1, 0 or 1) is added to 71 to
                                // form the class id.
                                int classId = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 71;
                                char classKey = (char) TextUtils.indexOf("", "");
                                float minVolume = AudioTrack.getMinVolume();
                                Class type = (Class) ReflectionCache.loadClass(classId, classKey,
                                        (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1168);
                                byte zero = (byte) 0;
                                byte minusOne = (byte) (zero - 1);
                                Object[] methodName = new Object[1];
                                // zero - 1 gives start -1 and minusOne + 1 gives base 0. With
                                // lengthSeed 0 the name has exactly one byte.
                                decodeMethodName(zero, minusOne, (byte) (minusOne + 1), methodName);
                                method = type.getMethod((String) methodName[0], int.class);
                                cache.put(755491526, method);
                            }
                            // The Character result is unboxed inside the try, so a null return is
                            // caught and handled like any other failure.
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decoding;
                        }
                        translated[i] = charValue;
                    }
                    table = translated;
                }
                int key = alphabetKey;
                int intValue;
                try {
                    // The reflected int-to-int method is applied to alphabetKey, and its result is
                    // subtracted from every decoded character.
                    Object[] args = {key};
                    Map cache = ReflectionCache.methodCache;
                    Object method = cache.get(753793439);
                    if (method == null) {
                        float complexToFloat = TypedValue.complexToFloat(0);
                        float distance = PointF.length(0.0F, 0.0F);
                        Class type = (Class) ReflectionCache.loadClass(72
                                - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                (char) (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1), 1168 - View.resolveSize(0, 0));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] methodName = new Object[1];
                        // -1 & 0x39 keeps only the mask bits, so base is 0x39, or 57.
                        decodeMethodName(zero, minusOne, (byte) (minusOne & 0x39), methodName);
                        method = type.getMethod((String) methodName[0], int.class);
                        cache.put(753793439, method);
                    }
                    intValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    failure = error;
                    break decoding;
                }
                // This path either returns or exits through failure, so the char and code-point
                // paths below run only when decodeFromBytes is false.
                if (decodeFromBytes) {
                    int state = flowCounter + 75;
                    flowCounterNext = state % 128;
                    char[] result;
                    if (state % 2 == 0) {
                        result = new char[cursor.length = bytes.length];
                    } else {
                        result = new char[cursor.length = bytes.length];
                    }
                    cursor.position = 0;
                    while (true) {
                        int position = cursor.position;
                        int length = cursor.length;
                        if (position >= length) {
                            out[0] = new String(result);
                            return;
                        }
                        length--;
                        // Bytes are read from the end. For length 3, positions 0, 1 and 2 read
                        // bytes[2], bytes[1] and bytes[0], so the output is reversed.
                        result[position] = (char) (table[bytes[length - position] + offset] - intValue);
                        try {
                            // cursor.position changes only through this reflected call, which
                            // receives the cursor as both arguments, so the loop's progress
                            // depends on it.
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Map cache = ReflectionCache.methodCache;
                            Object method = cache.get(-1503842632);
                            if (method == null) {
                                int classId = (byte) KeyEvent.getModifierMetaStateMask() + 35;
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class type = (Class) ReflectionCache.loadClass(classId,
                                        (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 7910),
                                        TextUtils.indexOf("", "", 0, 0) + 3265);
                                byte zero = (byte) 0;
                                byte minusOne = (byte) (zero - 1);
                                Object[] methodName = new Object[1];
                                decodeMethodName(zero, minusOne, (byte) (minusOne & 0x37), methodName);
                                method = type.getMethod((String) methodName[0], Object.class, Object.class);
                                cache.put(-1503842632, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decoding;
                        }
                    }
                }
                if (decodeFromChars) {
                    // Same reversed walk over chars, except that offset is subtracted instead of
                    // added.
                    char[] result = new char[cursor.length = chars.length];
                    cursor.position = 0;
                    while (true) {
                        int position = cursor.position;
                        int length = cursor.length;
                        if (position >= length) {
                            out[0] = new String(result);
                            return;
                        }
                        length--;
                        result[position] = (char) (table[chars[length - position] - offset] - intValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Map cache = ReflectionCache.methodCache;
                            Object method = cache.get(-1503842632);
                            if (method == null) {
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class type = (Class) ReflectionCache.loadClass(34
                                        - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                        (char) (7911 - View.getDefaultSize(0, 0)), View.MeasureSpec.getSize(0) + 3265);
                                byte zero = (byte) 0;
                                byte minusOne = (byte) (zero - 1);
                                Object[] methodName = new Object[1];
                                decodeMethodName(zero, minusOne, (byte) (minusOne & 0x37), methodName);
                                method = type.getMethod((String) methodName[0], Object.class, Object.class);
                                cache.put(-1503842632, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decoding;
                        }
                    }
                }
                // Reached only when both flags are false. This loop advances its own index and
                // makes no reflected step call.
                int index = 0;
                char[] result = new char[cursor.length = codes.length];
                while (true) {
                    cursor.position = index;
                    index = cursor.position;
                    int length = cursor.length;
                    if (index >= length) {
                        break;
                    }
                    length--;
                    // For codes {a, b}, position 0 reads codes[1] and position 1 reads codes[0].
                    result[index] = (char) (table[codes[length - index] - offset] - intValue);
                    index++;
                }
                out[0] = new String(result);
                return;
            }
            // Reflective calls wrap the real failure; rethrow the cause when there is one.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows checked throwables without declaring them, so callers see the
            // original exception type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes a method name from the method name table and stores it in {@code out[0]}.
     */
    private static void decodeMethodName(byte lengthSeed, int start, short base, Object[] out) {
        // The first output byte is 122 minus base, and each later byte adds the next table delta
        // to the previous value.
        int value = 122 - base;
        int doubled = lengthSeed * 2;
        // index is incremented before each read, so the first delta read is table[start + 5].
        int index = start + 4;
        byte[] table = methodNameTable;
        // Output length is 1 - 2 * lengthSeed; for lengthSeed 0 that is one byte, and last, the
        // final index, is 0.
        byte[] result = new byte[1 - doubled];
        int last = 0 - doubled;
        int position;
        if (table == null) {
            value = last + value;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            int next = position + 1;
            // Returns once the byte at index last is written, so with last 0 the table is never
            // read.
            if (position == last) {
                // String(byte[], int hibyte) puts hibyte 0 in the high bits, so each char takes
                // the byte's low 8 bits.
                out[0] = new String(result, 0);
                return;
            }
            index++;
            value += table[index];
            position = next;
        }
    }

    public static boolean isProdExternal() {
        // The parity of checkCounter + 113 picks a branch; the two branches differ only in the
        // offset passed to decode.
        int state = checkCounter + 113;
        checkCounterNext = state % 128;
        Object decoded;
        if (state % 2 == 0) {
            int offset = 18550 - android.os.Process.getGidForName("");
            Object[] out = new Object[1];
            decode(offset, null, null, "", out);
            decoded = out[0];
        } else {
            int offset = android.os.Process.getGidForName("") + 128;
            Object[] out = new Object[1];
            decode(offset, null, null, "", out);
            decoded = out[0];
        }
        // contains tests whether the decoded text occurs inside "prodExternal", so any part of
        // that word counts as a match. intern does not change the content.
        boolean contains = "prodExternal".contains(((String) decoded).intern());
        int next = checkCounterNext + 41;
        checkCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 8 / 0;
        }
        return contains;
    }

    /**
     * Public, so it can be called again; each call resets methodNameTable and methodNameSeed to
     * their starting values.
     */
    public static void initTables() {
        methodNameTable = new byte[]{};
        methodNameSeed = 147;
    }

    /**
     * The cast to T is erased at run time, so the throwable passes through unchanged. The
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
