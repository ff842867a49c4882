/*
 * Reads one string from the platform's secure settings, passes it through SaltedHasher.dispatch,
 * and delivers the hashed value as a StringResult, either to a CollectorCallback or as the return
 * value of call(). collect hands off to runCollection, which records a start time, calls
 * fetchResult, and then reports the elapsed uptime under getName(). fetchResult gets the raw value
 * from readAndroidId, whose settings key is built by decodeString. decodeString looks up two
 * helper methods by reflection and caches them in ReflectionCache.methods under fixed integer
 * keys. The static counters are shared by every instance and thread, and most methods here rewrite
 * them without locking.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Map;

public final class AndroidIdCallable extends DataCollector {

    /**
     * Byte table read by decodeName; initTables assigns it from the static initializer.
     */
    private static byte[] nameTable = null;
    private static int nameSeed = 0;
    /**
     * Counter pair kept in 0..127 by modulo 128 and updated by decodeString; the parity of a sum
     * of them chooses a branch there.
     */
    private static int decodeCounter;
    private static int decodeParity;
    /**
     * Counter pair with the same modulo-128 rule, updated by the instance methods and
     * runCollection; readAndroidId uses its parity to choose an argument set.
     */
    private static int flowCounter;
    private static int flowParity;
    /**
     * Passed as the second int argument of the per-character reflective mapping in decodeString.
     */
    private static int charKey;

    @NonNull
    private final SaltedHasher codec;
    @NonNull
    private ContentResolver resolver;
    @NonNull
    private final Stopwatch timer;

    static {
        // initTables runs before the counters are set; the counters then start at 0 and 1.
        initTables();
        decodeCounter = 0;
        decodeParity = 1;
        flowCounter = 0;
        flowParity = 1;
        charKey = 780673439;
    }

    public AndroidIdCallable(@NonNull SaltedHasher codec, @NonNull ContentResolver resolver) {
        this.codec = codec;
        this.resolver = resolver;
        // Reads the shared holder's instance; the value is unused.
        ServiceRegistry instance = ((ServiceRegistry.Holder) null).INSTANCE;
        this.timer = new Stopwatch();
    }

    @Override
    public final void collect(@NonNull CollectorCallback callback) {
        // Packs the collector and the callback in that order, because runCollection reads them by
        // position; runCollection never reads the three int arguments.
        runCollection(new Object[]{this, callback}, -584479585, 584479585, System.identityHashCode(this));
    }

    /**
     * args must hold the collector at index 0 and the callback at index 1, or the casts throw
     * ClassCastException; keyA, keyB and identity are ignored.
     */
    public static Object runCollection(Object[] args, int keyA, int keyB, int identity) {
        AndroidIdCallable collector = (AndroidIdCallable) args[0];
        CollectorCallback callback = (CollectorCallback) args[1];
        flowParity = (flowCounter + 37) % 128;
        // The start is taken before fetchResult, so the reported time covers both the settings
        // read and the hashing.
        collector.timer.startTime = SystemClock.uptimeMillis();

        // Hand the result to the callback
        callback.onResult(collector.fetchResult());

        // Report how long the collection took
        String name = collector.getName();
        Stopwatch timer = collector.timer;
        // SystemClock.uptimeMillis is monotonic, so a start of 1000 ms and an end of 1012 ms
        // reports 12 ms.
        callback.onTiming(name, SystemClock.uptimeMillis() - timer.startTime);
        flowCounter = (flowParity + 45) % 128;
        return null;
    }

    // Decodes the settings key and reads its value from the secure settings.
    @SuppressLint("HardwareIds")
    private String readAndroidId() {
        int counter = flowParity + 119;
        flowCounter = counter % 128;
        int parity = counter % 2;
        ContentResolver resolver = this.resolver;
        Object name;
        // Both branches feed decodeString a shift, a length and an offset derived from platform
        // view constants.
        if (parity != 0) {
            int shift = 3 >>> ViewConfiguration.getLongPressTimeout() % 36;
            int length = 15 % (ViewConfiguration.getEdgeSlop() + 104);
            int offset = 25896 >>> View.getDefaultSize(0, 1);
            Object[] out = new Object[1];
            decodeString(shift, "", length, true, offset, out);
            name = out[0];
        } else {
            // With a long-press timeout below 65536 ms the shifted term is 0, which gives shift 5.
            // In the same way length is 10, and offset is 241 because getDefaultSize(0, 0) returns
            // the size 0 for an unspecified spec.
            int shift = (ViewConfiguration.getLongPressTimeout() >> 16) + 5;
            int length = (ViewConfiguration.getEdgeSlop() >> 16) + 10;
            int offset = View.getDefaultSize(0, 0) + 241;
            Object[] out = new Object[1];
            decodeString(shift, "", length, true, offset, out);
            name = out[0];
        }
        // Settings.Secure.getString returns null when nothing is stored under the key; intern()
        // gives the canonical instance of the decoded name.
        String id = Settings.Secure.getString(resolver, ((String) name).intern());
        flowParity = (flowCounter + 25) % 128;
        return id;
    }

    /**
     * Builds {codec, raw value} for SaltedHasher.dispatch and wraps the returned string with
     * StringResult.success.
     */
    private StringResult fetchResult() {
        flowCounter = (flowParity + 27) % 128;
        Object[] args = new Object[2];
        // The assignment fills args[0] and also provides the local whose identity hash is passed
        // to dispatch.
        SaltedHasher codec = (SaltedHasher) (args[0] = this.codec);
        args[1] = readAndroidId();
        StringResult encoded = StringResult.success((String) SaltedHasher.dispatch(args, 904726074, -904726074,
                System.identityHashCode(codec)));
        int counter = flowParity + 27;
        flowCounter = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return encoded;
    }

    @NonNull
    @Override
    public final String getName() {
        // Supplies the label that runCollection passes to onTiming.
        flowCounter = (flowParity + 49) % 128;
        return "";
    }

    /**
     * Lets the collector run as a Callable; it returns the same kind of StringResult as collect,
     * but without the callback or the timing report.
     */
    @Override
    public final Object call() throws Exception {
        flowParity = (flowCounter + 25) % 128;
        StringResult result = fetchResult();
        flowParity = (flowCounter + 97) % 128;
        return result;
    }

    // Shifts every character, maps it through a cached reflective call, then optionally rotates and reverses.
    private static void decodeString(int shift, String encoded, int length, boolean reverse, int offset, Object[] out) {
        try {
            int counter = decodeParity + 123;
            decodeCounter = counter % 128;
            Object source;
            if (counter % 2 != 0) {
                int trap = 87 / 0;
                if (encoded == null) {
                    source = encoded;
                } else {
                    source = encoded.toCharArray();
                }
            } else if (encoded == null) {
                source = encoded;
            } else {
                source = encoded.toCharArray();
            }
            char[] chars = (char[]) source;
            DecodeState state = new DecodeState();
            // encoded must have at least length characters, because each index below length reads
            // chars[index].
            char[] result = new char[length];
            state.index = 0;
            Throwable failure;
            decode:
            while (true) {
                // The loop itself never advances state.index; it moves forward only through the
                // reflective call made on the state after each character.
                int index = state.index;
                if (index >= length) {
                    // Rotates left by shift. For length 10 and shift 3, copy[3..9] goes to
                    // result[0..6] and copy[0..2] goes to result[7..9]. A shift larger than length
                    // makes arraycopy throw.
                    if (shift > 0) {
                        state.shift = shift;
                        char[] copy = new char[length];
                        System.arraycopy(result, 0, copy, 0, length);
                        int tail = state.shift;
                        System.arraycopy(copy, 0, result, length - tail, tail);
                        int head = state.shift;
                        System.arraycopy(copy, head, result, 0, length - head);
                    }
                    // Reverses the result, so "abc" becomes "cba"; this inner loop also relies on
                    // the reflective call to advance state.index.
                    if (reverse) {
                        char[] reversed = new char[length];
                        state.index = 0;
                        while (true) {
                            int position = state.index;
                            if (position >= length) {
                                result = reversed;
                                break;
                            }
                            reversed[position] = result[length - position - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Map methods = ReflectionCache.methods;
                                // A Method found once is stored under this fixed key and reused;
                                // the lookup runs only on a cache miss.
                                Object method = methods.get(-638344573);
                                if (method == null) {
                                    int nameLength = TextUtils.getCapsMode("", 0, 0) + 51;
                                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    // The arguments are 51, the sign of the zoom timeout minus 1
                                    // (0 when the timeout is positive), and 203 minus
                                    // maxKeyCode>>16 (203 for key codes below 65536).
                                    method = ((Class) ReflectionCache.loadClass(nameLength,
                                            (char) ((zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)
                                            - 1), 203 - (KeyEvent.getMaxKeyCode() >> 16)))
                                            .getMethod("", Object.class, Object.class);
                                    methods.put(-638344573, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                        }
                    }
                    String decoded = new String(result);
                    int counter2 = decodeCounter + 103;
                    decodeParity = counter2 % 128;
                    if (counter2 % 2 == 0) {
                        throw null;
                    }
                    out[0] = decoded;
                    return;
                }
                decodeCounter = (decodeParity + 21) % 128;
                // Records the source char in state.current and stores offset plus that char, cut
                // to 16 bits; an offset of 241 and 'A' (65) give 306.
                char shifted = result[index] = (char) (offset + (state.current = chars[index]));
                int key = charKey;
                Map methods;
                char value;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) shifted;
                    methods = ReflectionCache.methods;
                    Object method = methods.get(1756943487);
                    if (method == null) {
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        // convertQuartSecToDecDegrees(0) returns 0.0, so the first argument is 33;
                        // Color.green(0) is 0.
                        Class type = (Class) ReflectionCache.loadClass((degrees > 0.0 ? 1
                                : degrees == 0.0 ? 0 : -1) + 33, (char) Color.green(0),
                                MotionEvent.axisFromString("") + 2641);
                        byte zero = 0;
                        Object[] nameOut = new Object[1];
                        // Passing zero for every argument makes decodeName build a one-byte name.
                        decodeName(zero, zero, zero, nameOut);
                        String methodName = (String) nameOut[0];
                        Class[] parameterTypes = new Class[2];
                        parameterTypes[1] = parameterTypes[0] = int.class;
                        method = type.getMethod(methodName, parameterTypes);
                        methods.put(1756943487, method);
                    }
                    // A null return would fail the unboxing to char; that is a Throwable, so the
                    // catch below turns it into the decoding failure.
                    value = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                // The mapped char replaces the shifted value stored just above.
                result[index] = value;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    // methods was assigned in the try above, because the catch there breaks out;
                    // this is the same cache entry used by the reversal loop, so whichever path
                    // runs first fills it.
                    Object method = methods.get(-638344573);
                    if (method == null) {
                        // For a maximum drawing cache size below 16 MiB this is 51.
                        // complexToFraction of 0 is 0.0, which makes the char 0, and
                        // Color.green(0) + 203 is 203, the same class arguments as the reversal
                        // path.
                        int nameLength = 51 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        method = ((Class) ReflectionCache.loadClass(nameLength,
                                (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                Color.green(0) + 203)).getMethod("", Object.class, Object.class);
                        methods.put(-638344573, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Moves to the next character once the reflective call has advanced the state.
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Method.invoke wraps exceptions from the target method in InvocationTargetException,
            // so the cause is thrown when present; lookup errors such as NoSuchMethodException are
            // thrown as they are.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // The original exception type reaches callers even when it is checked, although
            // decodeString declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Builds a short name from the byte table.
    private static void decodeName(short start, int count, byte base, Object[] out) {
        // The byte array has 1 - 4*count slots; the first byte is 104 - 3*base, and each later
        // byte adds the next table entry. With count 0 the loop writes one byte and returns before
        // it reads the table.
        int span = count * 4;
        byte[] table = nameTable;
        int position = 3 - start * 2;
        int current = 104 - base * 3;
        byte[] bytes = new byte[1 - span];
        int last = 0 - span;
        int index;
        if (table == null) {
            current = position + current;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) current;
            position++;
            if (index == last) {
                // The hibyte constructor sets each char's high byte to 0 and takes its low byte
                // from the array.
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            current += table[position];
        }
    }

    /**
     * Runs from the static initializer; it is public, so another call replaces the table that
     * decodeName reads.
     */
    public static void initTables() {
        nameTable = new byte[]{};
        nameSeed = 138;
    }

    /**
     * The cast to T is erased, so checked exceptions can be thrown without being declared; the
     * RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
