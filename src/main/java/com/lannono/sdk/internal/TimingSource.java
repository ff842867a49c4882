/*
 * Collects one boolean from the AuthContext flag and reports it to a CollectorCallback, along with
 * the name from getName and the milliseconds spent producing both; call returns the same
 * BooleanValue without timing. resolveValue turns the flag, or an SdkException, into a
 * BooleanValue. Names and error prefixes come from decodeString, which maps each source char
 * through charTable and subtracts a shift. Its helper methods are found by reflection, named via
 * buildDecodedString and cached in ReflectionCache.methods. The static counters are stepped mod
 * 128 on every call, and their parity chooses between branches.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Map;

public final class TimingSource extends DataCollector {
    // Tables and switches used by the string decoders
    private static byte[] nameBytes;
    private static int nameSeed;
    /**
     * When not null, each entry is first translated through a reflected char method, and
     * decodeString indexes the result; initState sets it to an empty array, so that translation
     * does nothing.
     */
    private static char[] charTable;
    /**
     * Argument to the reflected int method whose result is the shift subtracted from every decoded
     * char.
     */
    private static int charKey;
    /**
     * Chooses decodeString's source: when true, the key bytes are read; when false,
     * decodeFromChars picks the char input over the int codes. initState sets both to true, so the
     * key-byte path is the one taken.
     */
    private static boolean decodeFromBytes;
    private static boolean decodeFromChars;
    // Counters that vary the control flow
    private static int decodeCount;
    /**
     * All four counters start at 0 or 1 and only ever have a non-negative constant added before %
     * 128, so they stay in 0..127; each update writes one counter of a pair from the other.
     */
    private static int decodeToggle;
    private static int callCount;
    private static int callToggle;
    @NonNull
    private final Stopwatch timing;
    @NonNull
    private final AuthContext provider;

    static {
        // initBytes runs first so nameBytes is set before any name is built; initState then sets
        // the decoder switches and table.
        initBytes();
        decodeCount = 0;
        decodeToggle = 1;
        callCount = 0;
        callToggle = 1;
        initState();
        TextUtils.indexOf("", "", 0, 0);
        // With callCount just set to 0, this sets callToggle to 103.
        callToggle = (callCount + 103) % 128;
    }

    /**
     * Reports the value through onResult first and the timing through onTiming afterwards, so a
     * callback sees them in that order; the parity of callCount + 29 selects the branch.
     */
    @Override
    public final void collect(@NonNull CollectorCallback data) {
        int step = callCount + 29;
        callToggle = step % 128;
        String key;
        long elapsed;
        if (step % 2 == 0) {
            timing.startTime = SystemClock.uptimeMillis();
            data.onResult(resolveValue());
            key = getName();
            Stopwatch timing2 = timing;
            elapsed = SystemClock.uptimeMillis() ^ timing2.startTime;
        } else {
            // startTime is stamped before resolveValue and getName run, so the subtraction
            // measures both in uptimeMillis, which does not count deep sleep.
            timing.startTime = SystemClock.uptimeMillis();
            data.onResult(resolveValue());
            key = getName();
            Stopwatch timing2 = timing;
            elapsed = SystemClock.uptimeMillis() - timing2.startTime;
        }
        // The elapsed time is keyed by the interned name from getName.
        data.onTiming(key, elapsed);
        int next = callToggle + 121;
        callCount = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Resets the switches and table that decodeString reads; because it is public and static it
     * can run again later, and each run restores the key-byte path.
     */
    public static void initState() {
        decodeFromChars = true;
        decodeFromBytes = true;
        charTable = new char[]{};
        charKey = -1396043436;
    }

    /**
     * Creates a fresh Stopwatch per collector; provider must hold a flag for resolveValue to read.
     */
    public TimingSource(@NonNull AuthContext provider) {
        this.provider = provider;
        // Reads the shared SDK core instance; the value itself is not used
        SdkCore core = ((SdkCore.Holder) null).instance;
        this.timing = new Stopwatch();
    }

    // Decodes an obfuscated string from chars, codes or key bytes into rslt[0]
    private static void decodeString(int off, int[] codes, String str, String key, Object[] rslt) {
        // Fills rslt[0] with a String as long as the chosen input. Each output char is a table
        // entry, indexed by an input value moved by off, minus shift. Inputs are read back to
        // front: for three items, column 0 takes item 2 and column 2 takes item 0. Any failure
        // inside ends at the rethrow after the labeled block.
        try {
            byte[] keyBytes = (byte[]) (key != null ? key.getBytes("") : key);
            Object charsOrNull;
            if (str != null) {
                decodeToggle = (decodeCount + 59) % 128;
                charsOrNull = str.toCharArray();
            } else {
                charsOrNull = str;
            }
            char[] chars = (char[]) charsOrNull;
            // Holds column and length of the current pass; after each char is written, the same
            // object is handed as both arguments to a reflected two-argument method.
            DecodeState state = new DecodeState();
            char[] table = charTable;
            Throwable failure;
            decode:
            {
                // Each table char goes through a reflected static char method, cached in
                // ReflectionCache.methods, so the class load and name lookup happen only on the
                // first miss.
                if (table != null) {
                    int length = table.length;
                    char[] translated = new char[length];
                    for (int index = 0; index < length; index++) {
                        char c = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Map methods = ReflectionCache.methods;
                            Object method = methods.get(755491526);
                            if (method == null) {
                                int classSeed = ExpandableListView.getPackedPositionType(0L) + 72;
                                char classKey = (char) (-1 - ImageFormat.getBitsPerPixel(0));
                                float minVolume = AudioTrack.getMinVolume();
                                Class loaded = (Class) ReflectionCache.loadClass(classSeed, classKey,
                                        (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1168);
                                byte seed = (byte) 0;
                                byte seedByte = (byte) seed;
                                Object[] nameOut = new Object[1];
                                buildDecodedString(seed, seedByte, (byte) seedByte, nameOut);
                                method = loaded.getMethod((String) nameOut[0], int.class);
                                methods.put(755491526, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            failure = e1;
                            break decode;
                        }
                        translated[index] = charValue;
                    }
                    table = translated;
                }
                // The shift comes from a reflected static int method applied to charKey, cached
                // the same way as the table method.
                int keySeed = charKey;
                int shift;
                try {
                    Object[] args = {keySeed};
                    Map methods = ReflectionCache.methods;
                    Object method = methods.get(753793439);
                    if (method == null) {
                        int classSeed = Gravity.getAbsoluteGravity(0, 0) + 72;
                        char classKey = (char) (android.os.Process.myTid() >> 22);
                        float length = PointF.length(0.0F, 0.0F);
                        Class loaded = (Class) ReflectionCache.loadClass(classSeed, classKey,
                                1168 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                        byte seed = (byte) 0;
                        byte seedByte = (byte) seed;
                        Object[] nameOut = new Object[1];
                        buildDecodedString(seed, seedByte, (byte) (seedByte | 0x39), nameOut);
                        method = loaded.getMethod((String) nameOut[0], int.class);
                        methods.put(753793439, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e1) {
                    failure = e1;
                    break decode;
                }
                // decodeFromBytes wins over decodeFromChars; with both false, the int codes are
                // read.
                if (!decodeFromBytes) {
                    if (decodeFromChars) {
                        decodeCount = (decodeToggle + 103) % 128;
                        char[] decoded = new char[state.length = chars.length];
                        state.column = 0;
                        // This loop never advances state.column itself, so it ends only once the
                        // reflected call below has moved column up to length.
                        while (true) {
                            int column = state.column;
                            int limit = state.length;
                            if (column >= limit) {
                                rslt[0] = new String(decoded);
                                return;
                            }
                            decodeCount = (decodeToggle + 17) % 128;
                            limit--;
                            decoded[column] = (char) (table[chars[limit - column] - off] - shift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Map methods = ReflectionCache.methods;
                                Object method = methods.get(-1503842632);
                                if (method == null) {
                                    Class loaded = (Class) ReflectionCache.loadClass((android.os.Process.myPid()
                                            >> 22) + 34, (char) (7911 - ExpandableListView.getPackedPositionGroup(0L)),
                                            3264 - TextUtils.indexOf("", '0'));
                                    byte seed = (byte) 0;
                                    byte seedByte = (byte) seed;
                                    Object[] nameOut = new Object[1];
                                    buildDecodedString(seed, seedByte, (byte) (seedByte | 0x37), nameOut);
                                    method = loaded.getMethod((String) nameOut[0], Object.class, Object.class);
                                    methods.put(-1503842632, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                failure = e1;
                                break decode;
                            }
                        }
                    }
                    int column = 0;
                    char[] decoded = new char[state.length = codes.length];
                    while (true) {
                        state.column = column;
                        column = state.column;
                        int limit = state.length;
                        if (column >= limit) {
                            break;
                        }
                        int step = decodeCount + 79;
                        decodeToggle = step % 128;
                        if (step % 2 == 0) {
                            decoded[column] = (char) (table[codes[limit % column] >>> off] >>> shift);
                            column = 0;
                            continue;
                        }
                        // On odd steps, column moves forward locally, taking codes from the end
                        // back to the start.
                        limit--;
                        decoded[column] = (char) (table[codes[limit - column] - off] - shift);
                        column++;
                    }
                    rslt[0] = new String(decoded);
                    return;
                }
                // The key-byte path, taken after initState; the output length is the byte count of
                // key.
                decodeCount = (decodeToggle + 113) % 128;
                char[] decoded = new char[state.length = keyBytes.length];
                state.column = 0;
                while (true) {
                    int column = state.column;
                    int limit = state.length;
                    if (column >= limit) {
                        rslt[0] = new String(decoded);
                        return;
                    }
                    int step = decodeCount + 29;
                    decodeToggle = step % 128;
                    if (step % 2 == 0) {
                        decoded[column] = (char) (table[keyBytes[limit << column]
                                >>> off] << shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Map methods = ReflectionCache.methods;
                            Object method = methods.get(-1503842632);
                            if (method == null) {
                                int classSeed = View.MeasureSpec.getMode(0) + 34;
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class loaded = (Class) ReflectionCache.loadClass(classSeed,
                                        (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 7910),
                                        Color.green(0) + 3265);
                                byte seed = (byte) 0;
                                byte seedByte = (byte) seed;
                                Object[] nameOut = new Object[1];
                                buildDecodedString(seed, seedByte, (byte) (seedByte | 0x37), nameOut);
                                method = loaded.getMethod((String) nameOut[0], Object.class, Object.class);
                                methods.put(-1503842632, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            failure = e1;
                            // break leaves the loop but not the labeled block, so control reaches
                            // the same rethrow below.
                            break;
                        }
                    } else {
                        // Each signed byte plus off is the table index, so byte + off must be
                        // non-negative and below the table length.
                        limit--;
                        decoded[column] = (char) (table[keyBytes[limit - column]
                                + off] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Map methods = ReflectionCache.methods;
                            Object method = methods.get(-1503842632);
                            if (method == null) {
                                Class loaded = (Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionChild(0L)
                                        + 35, (char) (7911 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
                                        3265 - TextUtils.getOffsetBefore("", 0));
                                byte seed = (byte) 0;
                                byte seedByte = (byte) seed;
                                Object[] nameOut = new Object[1];
                                buildDecodedString(seed, seedByte, (byte) (seedByte | 0x37), nameOut);
                                method = loaded.getMethod((String) nameOut[0], Object.class, Object.class);
                                methods.put(-1503842632, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            failure = e1;
                            break;
                        }
                    }
                }
            }
            // Reflection wraps an exception from the invoked method in InvocationTargetException,
            // so its cause is rethrown to expose the original; other failures are rethrown as they
            // are.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions escape a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Builds a method name from the name byte table into obj[0]
    private static void buildDecodedString(int mapSize, short failure, int start, Object[] obj) {
        // Writes size = 1 - 2 * mapSize bytes: the first is 122 - start, and each later one adds
        // the next signed delta from nameBytes, starting at index failure * 3 + 4. Every caller
        // passes 0 for mapSize and failure, so size is 1 and the loop returns before the table is
        // read.
        byte[] buffer = nameBytes;
        int value = 122 - start;
        int position = failure * 3 + 4;
        int size = 1 - mapSize * 2;
        byte[] result = new byte[size];
        int index;
        // With no table, the first byte becomes position + size and reading starts one entry
        // later.
        if (buffer == null) {
            int next = position;
            next++;
            index = 0;
            value = position + size;
            position = next;
        } else {
            index = 0;
        }
        while (true) {
            int written = index + 1;
            result[index] = (byte) value;
            if (written == size) {
                // The deprecated String(byte[], int hibyte) constructor with hibyte 0 maps each
                // byte to the char of its unsigned value.
                obj[0] = new String(result, 0);
                return;
            }
            byte delta = buffer[position];
            position++;
            index = written;
            value += delta;
        }
    }

    /**
     * Wraps the flag in a BooleanValue; an SdkException from reading it becomes an error
     * BooleanValue whose text is the decoded prefix followed by the exception's toString.
     */
    private BooleanValue resolveValue() {
        callToggle = (callCount + 7) % 128;
        BooleanValue value;
        try {
            value = BooleanValue.ofValue(
                    provider.flag.get().booleanValue());
        } catch (SdkException alias) {
            StringBuilder builder = new StringBuilder();
            // MeasureSpec.getSize(0) is 0, so off is 127.
            int off = 127 - View.MeasureSpec.getSize(0);
            Object[] out = new Object[1];
            decodeString(off, null, null,
                    "",
                    out);
            return BooleanValue.ofError(builder.append(((String) out[0]).intern()).append(alias).toString());
        }
        // Only the success path steps callCount here; the error path returns before it.
        callCount = (callToggle + 117) % 128;
        return value;
    }

    /**
     * Called first from the static initializer; nameBytes gets a non-null array, so
     * buildDecodedString takes the table branch.
     */
    public static void initBytes() {
        nameBytes = new byte[]{};
        nameSeed = 161;
    }

    /**
     * Returns the same BooleanValue that collect reports, from one resolveValue call, without
     * timing or name.
     */
    @Override
    public final Object call() throws Exception {
        int step = callToggle + 97;
        callCount = step % 128;
        int parity = step % 2;
        BooleanValue value = resolveValue();
        if (parity != 0) {
            int ignored = 83 / 0;
        }
        callToggle = (callCount + 51) % 128;
        return value;
    }

    /**
     * The decoded name is interned, so each call returns the same String instance for equal text;
     * collect uses it as the onTiming key.
     */
    @Override
    @NonNull
    public final String getName() {
        callToggle = (callCount + 81) % 128;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int off = 127 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        Object[] out = new Object[1];
        decodeString(off, null, null, "", out);
        String key = ((String) out[0]).intern();
        int step = callCount + 123;
        callToggle = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return key;
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, propagates unchanged;
     * the RuntimeException return type lets callers write throw sneakyThrow(...) even though it
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
