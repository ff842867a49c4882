/*
 * Collects one boolean from the source context and reports it, with the time spent, to a
 * CollectorCallback under a decoded label. collect starts the Stopwatch, passes computeOutcome's
 * result to onResult, fetches getName's label and then reports elapsed milliseconds through
 * onTiming; call returns the same outcome without a callback. Labels and error prefixes come from
 * decrypt, which resolves its helper methods by reflection once and keeps them in
 * ReflectionCache.methodCache. decodeName builds those method names from nameBytes. The static
 * tables and keys must be set first, which the static initializer does on class load.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Map;

public final class Completable extends DataCollector {
    /**
     * Byte table read by decodeName; it starts empty, so only names that finish before the first
     * read can be built from it.
     */
    private static byte[] nameBytes;
    private static int nameSeed;
    /**
     * The three XOR key fields are set by initXorKeys, and each is XORed with the same 64-bit
     * constant before decrypt folds it into every output character.
     */
    private static long xorLong;
    private static int xorInt;
    private static char xorChar;
    private static int decryptState;
    private static int decryptStateIndex;
    private static int state;
    private static int stateIndex;
    @NonNull
    private final AuthContext source;
    @NonNull
    private final Stopwatch timer;

    static {
        // The name table must exist before any decodeName call, and the keys before any decrypt
        // call; both are filled here on class load.
        initNameBytes();
        decryptState = 0;
        decryptStateIndex = 1;
        state = 0;
        stateIndex = 1;
        initXorKeys();
        View.resolveSize(0, 0);
        Color.green(0);
        int step = stateIndex + 17;
        state = step % 128;
        if (step % 2 != 0) {
            int unused = 98 / 0;
        }
    }

    /**
     * Computes the outcome and reports it together with the elapsed time to a {@link CollectorCallback}.
     *
     * @param reporter The recipient of the outcome and elapsed time
     */
    @Override
    public final void collect(@NonNull CollectorCallback reporter) {
        int step = stateIndex + 49;
        state = step % 128;
        String text;
        long elapsed;
        if (step % 2 != 0) {
            // Timing starts before computeOutcome, so elapsed covers the flag read, the onResult
            // callback and the getName decode, not the flag read alone.
            timer.startTime = SystemClock.uptimeMillis();
            reporter.onResult(computeOutcome());
            text = getName();
            elapsed = SystemClock.uptimeMillis() | timer.startTime;
        } else {
            timer.startTime = SystemClock.uptimeMillis();
            reporter.onResult(computeOutcome());
            text = getName();
            elapsed = SystemClock.uptimeMillis() - timer.startTime;
        }
        // The label and elapsed time are reported after onResult, so a callback sees the outcome
        // first.
        reporter.onTiming(text, elapsed);
    }

    /**
     * Builds the outcome from the source flag, or an error outcome if the flag cannot be read.
     *
     * @return The computed outcome
     */
    private BooleanValue computeOutcome() {
        state = (stateIndex + 113) % 128;
        BooleanValue outcome;
        try {
            // A null Boolean from the flag would throw NullPointerException on unboxing, which
            // this catch does not handle; only SdkException is turned into an error outcome.
            outcome = BooleanValue.ofValue(source.flag.get().booleanValue());
        } catch (SdkException e) {
            StringBuilder sb = new StringBuilder();
            int code = -1159356180 - View.resolveSize(0, 0);
            char key = (char) TextUtils.indexOf("", "", 0);
            Object[] result = new Object[1];
            decrypt(code, "",
                    key, "\0\0\0\0", "", result);
            // The error text is the decoded prefix followed by the exception's toString, and
            // interning the prefix lets repeated failures share one string.
            return BooleanValue.ofError(sb.append(((String) result[0]).intern()).append(e).toString());
        }
        int step = stateIndex + 27;
        state = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return outcome;
    }

    /**
     * Keeps the source for computeOutcome and gives each instance its own Stopwatch, so two
     * instances never share a start time.
     */
    public Completable(@NonNull AuthContext source) {
        this.source = source;
        ServiceRegistry listenerHolder = ((ServiceRegistry.Holder) null).INSTANCE;
        this.timer = new Stopwatch();
    }

    /**
     * Decodes an obfuscated string into {@code result[0]}, resolving its helper methods via reflection.
     */
    private static void decrypt(int shift, String input, char key, String table, String seed, Object[] result) {
        try {
            decryptState = (decryptStateIndex + 51) % 128;
            char[] seedChars = (char[]) (seed != null ? seed.toCharArray() : seed);
            Object tableObject;
            if (table != null) {
                int step = decryptStateIndex + 51;
                decryptState = step % 128;
                if (step % 2 != 0) {
                    tableObject = table.toCharArray();
                    int unused = 26 / 0;
                } else {
                    tableObject = table.toCharArray();
                }
            } else {
                tableObject = table;
            }
            char[] tableChars = (char[]) tableObject;
            char[] inputChars = (char[]) (input != null ? input.toCharArray() : input);
            DecodeState offset = new DecodeState();
            int seedLength = seedChars.length;
            char[] seedCopy = new char[seedLength];
            int tableLength = tableChars.length;
            char[] tableCopy = new char[tableLength];
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength);
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength);
            // Preconditions: seed needs at least four characters and table at least three, because
            // the key is XORed into seedCopy[0], the loop reads seedCopy[index % 4] and the shift
            // is added to tableCopy[2].
            seedCopy[0] ^= key;
            tableCopy[2] += (char) shift;
            int inputLength = inputChars.length;
            char[] output = new char[inputLength];
            offset.index = 0;
            // Each pass produces one output character at offset.index; offset is the only object
            // handed to the reflected helpers, and offset.value, never written in this method, is
            // read after they run.
            while (offset.index < inputLength) {
                Throwable failure;
                // The labeled block lets every reflection failure break out to one exit, which
                // unwraps and throws the cause.
                reflect: {
                    Map methodCache;
                    int tableIndex;
                    int swapIndex;
                    try {
                        Object[] args = {offset};
                        methodCache = ReflectionCache.methodCache;
                        // Each helper is looked up once under its own integer key and cached in
                        // methodCache, so later characters and later calls reuse the Method
                        // without another lookup.
                        Object method = methodCache.get(-1403803757);
                        if (method == null) {
                            int nameLength = 33 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Class type = (Class) ReflectionCache.loadClass(nameLength,
                                    (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 39252),
                                    (byte) KeyEvent.getModifierMetaStateMask() + 2215);
                            byte base = (byte) 2;
                            byte halfLength = (byte) (base - 2);
                            Object[] name = new Object[1];
                            // decodeName with halfLength 0 gives length 0 * 2 + 1 = 1, so it
                            // writes one character and returns before reading nameBytes.
                            decodeName(base, halfLength, (byte) (halfLength - 1), name);
                            method = type.getMethod((String) name[0], Object.class);
                            methodCache.put(-1403803757, method);
                        }
                        // The first helper yields the table index and the second the slot that is
                        // swapped; both receive only offset.
                        tableIndex = (Integer) ((Method) method).invoke(null, args);
                        Object[] swapArgs = {offset};
                        Object swapMethod = methodCache.get(1785318546);
                        if (swapMethod == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            int nameLength = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 57;
                            char classKey = (char) (7545 - AndroidCharacter.getMirror('0'));
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class type = (Class) ReflectionCache.loadClass(nameLength, classKey,
                                    (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 529);
                            byte base = (byte) 5;
                            byte halfLength = (byte) (base - 5);
                            Object[] name = new Object[1];
                            decodeName(base, halfLength, (byte) (halfLength - 1), name);
                            swapMethod = type.getMethod((String) name[0], Object.class);
                            methodCache.put(1785318546, swapMethod);
                        }
                        swapIndex = (Integer) ((Method) swapMethod).invoke(null, swapArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break reflect;
                    }
                    // The seed character at offset.index % 4, multiplied by 32718, is passed with
                    // the table character to the third helper, whose return value is unused.
                    int mixed = seedCopy[offset.index % 4] * 32718;
                    char tableChar = tableCopy[tableIndex];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = mixed;
                        args[0] = offset;
                        Object method = methodCache.get(-72214367);
                        if (method == null) {
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class type = (Class) ReflectionCache.loadClass(39 - (degrees > 0.0
                                    ? 1 : degrees == 0.0 ? 0 : -1),
                                    (char) ((ViewConfiguration.getTouchSlop() >> 8) + 17461),
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 2853);
                            byte base = (byte) 1;
                            byte halfLength = (byte) (base - 1);
                            Object[] name = new Object[1];
                            decodeName(base, halfLength, (byte) (halfLength - 1), name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[3];
                            parameterTypes[0] = Object.class;
                            parameterTypes[2] = parameterTypes[1] = int.class;
                            method = type.getMethod(methodName, parameterTypes);
                            methodCache.put(-72214367, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break reflect;
                    }
                    int swapMixed = seedCopy[swapIndex] * 32718;
                    char swapTableChar = tableCopy[tableIndex];
                    char swapped;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) swapTableChar;
                        args[0] = swapMixed;
                        Object method = methodCache.get(1708140571);
                        if (method == null) {
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            Class type = (Class) ReflectionCache.loadClass((threadTime < -1L ? -1
                                    : threadTime == -1L ? 0 : 1) + 32,
                                    (char) (TextUtils.indexOf("", '0', 0, 0) + 1),
                                    2508 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                            byte base = (byte) 0;
                            byte halfLength = (byte) base;
                            Object[] name = new Object[1];
                            decodeName(base, halfLength, (byte) (halfLength - 1), name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[2];
                            parameterTypes[1] = parameterTypes[0] = int.class;
                            method = type.getMethod(methodName, parameterTypes);
                            methodCache.put(1708140571, method);
                        }
                        // The fourth helper combines the swap slot's multiplied seed with the
                        // table character into the character stored back at tableCopy[swapIndex].
                        swapped = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break reflect;
                    }
                    tableCopy[swapIndex] = swapped;
                    // The swap slot in seedCopy takes offset.value, and that same character is
                    // XORed with the input character and the three keys; the char cast keeps only
                    // the low 16 bits of the int result.
                    char seedChar = seedCopy[swapIndex] = offset.value;
                    int index = offset.index;
                    output[index] = (char) (int) (seedChar ^ inputChars[index]
                            ^ (xorLong ^ 0x503260ced7a88180L)
                            ^ (int) (xorInt ^ 0x503260ced7a88180L)
                            ^ (char) (int) (xorChar ^ 0x503260ced7a88180L));
                    offset.index = index + 1;
                    continue;
                }
                // Method.invoke wraps a helper's exception in InvocationTargetException, so the
                // cause is thrown when present to surface the helper's own exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            result[0] = new String(output);
        } catch (Throwable thrown) {
            // Passed through rethrow unchanged, so checked exceptions leave this method without a
            // throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes a reflected method name from the name table into {@code result[0]}.
     */
    private static void decodeName(short base, short halfLength, short start, Object[] result) {
        // The first character is 102 - base; each later one subtracts the next byte of nameBytes,
        // starting at index start + 5 because position is incremented before the read.
        byte[] bytes = nameBytes;
        int value = 102 - base;
        int position = start + 4;
        // For halfLength h the output has 2h + 1 bytes, e.g. h = 3 gives 7.
        int length = halfLength * 2 + 1;
        byte[] decoded = new byte[length];
        int written;
        if (bytes == null) {
            value += -position;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            position++;
            int next = written + 1;
            decoded[written] = (byte) value;
            if (next == length) {
                // new String(byte[], int) uses 0 as every char's high byte, so each byte becomes
                // one character from U+0000 to U+00FF.
                result[0] = new String(decoded, 0);
                return;
            }
            value += -bytes[position];
            written = next;
        }
    }

    /**
     * Public, so calling it again only resets the keys to the values the static initializer
     * already set.
     */
    public static void initXorKeys() {
        xorChar = '\u92f5';
        xorInt = -676822656;
        xorLong = 5778787713367441792L;
    }

    /**
     * Also public; calling it again replaces nameBytes with a fresh empty array.
     */
    public static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 92;
    }

    @Override
    public final Object call() throws Exception {
        state = (stateIndex + 39) % 128;
        // Returns the outcome without timing or callbacks, unlike collect.
        BooleanValue outcome = computeOutcome();
        int step = state + 117;
        stateIndex = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return outcome;
    }

    @Override
    @NonNull
    public final String getName() {
        int step = stateIndex + 63;
        state = step % 128;
        Object text;
        if (step % 2 != 0) {
            int code = -1 / android.os.Process.getGidForName("");
            char green = (char) (8347 / Color.green(1));
            Object[] result = new Object[1];
            decrypt(code, "",
                    green, "\0\0\0\0", "", result);
            text = result[0];
        } else {
            int code = -1 - android.os.Process.getGidForName("");
            char green = (char) (Color.green(0) + 6984);
            Object[] result = new Object[1];
            decrypt(code, "",
                    green, "\0\0\0\0", "", result);
            text = result[0];
        }
        // Interned so repeated calls, which decode anew each time, hand out one shared String
        // instance for equal labels.
        return ((String) text).intern();
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes the cast to T unchecked, so any Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(...) so the compiler
        // treats that path as ending.
        throw (T) thrown;
    }
}
