package com.lannono.sdk.internal;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public final class StringSetCollector extends DataCollector {

    private static byte[] nameTable = null;
    private static int nameSeed = 0;
    private static int decodeState;
    private static int decodeStep;
    private static int flowState;
    private static int flowStep;
    private static long cipherKey;

    @NonNull
    private final CollectorContext context;

    @NonNull
    private final Stopwatch stopwatch;

    private AppListFilter.Options options;

    static {
        initNameTable();
        decodeState = 0;
        decodeStep = 1;
        flowState = 0;
        flowStep = 1;
        cipherKey = 8984036747538349433L;
    }

    private static Object applyOptions(Object[] args) {
        StringSetCollector collector = (StringSetCollector) args[0];
        AppListFilter.Options options = (AppListFilter.Options) args[1];
        int i = flowStep + 35;
        int next = i % 128;
        flowState = next;
        if (i % 2 != 0) {
            collector.options = options;
            throw null;
        }
        collector.options = options;
        next += 11;
        flowStep = next % 128;
        if (next % 2 == 0) {
            int unused = 92 / 0;
        }
        return null;
    }

    public final void setOptions(@NonNull AppListFilter.Options options) {
        dispatch(new Object[]{this, options}, -29382763, 29382763, System.identityHashCode(this));
    }

    public StringSetCollector(@NonNull CollectorContext context) {
        this.context = context;
        // Reads the shared registry instance; the value itself is not used.
        ServiceRegistry registry = ((ServiceRegistry.Holder) null).INSTANCE;
        stopwatch = new Stopwatch();
    }

    private static void decryptString(String encoded, int key, Object[] out) {
        try {
            char[] chars;
            if (encoded != null) {
                chars = encoded.toCharArray();
                decodeState = (decodeStep + 69) % 128;
            } else {
                chars = null;
            }
            CipherState state = new CipherState();
            state.key = key;
            int length = chars.length;
            long[] values = new long[length];
            state.index = 0;
            decodeStep = (decodeState + 93) % 128;
            try {
                // First pass: each character goes through the cached cipher method, which advances the state.
                while (state.index < chars.length) {
                    int index = state.index;
                    Object[] cipherArgs = new Object[]{(int) chars[index], state, state};
                    Map methods = ReflectionCache.methods;
                    Object cipher = methods.get(1002206341);
                    if (cipher == null) {
                        Class<?> cls = (Class<?>) ReflectionCache.loadClass(72 - View.MeasureSpec.getMode(0),
                                (char) (14171 - TextUtils.indexOf("", "", 0)),
                                (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 962);
                        byte zero = 0;
                        Object[] name = new Object[1];
                        decodeName(zero, zero, zero, name);
                        cipher = cls.getMethod((String) name[0], int.class, Object.class, Object.class);
                        methods.put(1002206341, cipher);
                    }
                    long value = (Long) ((Method) cipher).invoke(null, cipherArgs);
                    values[index] = value ^ (cipherKey ^ 0x14c26ffe5273a770L);

                    Object[] advanceArgs = new Object[]{state, state};
                    Object advance = methods.get(-429610363);
                    if (advance == null) {
                        Class<?> cls = (Class<?>) ReflectionCache.loadClass(-16777175 - Color.rgb(0, 0, 0),
                                (char) (39738 - ExpandableListView.getPackedPositionGroup(0L)),
                                3021 - TextUtils.indexOf("", '0'));
                        byte zero = 0;
                        Object[] name = new Object[1];
                        decodeName(zero, zero, (byte) (zero + 1), name);
                        advance = cls.getMethod((String) name[0], Object.class, Object.class);
                        methods.put(-429610363, advance);
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                }

                // Second pass: the decoded values become the characters of the result.
                char[] decoded = new char[length];
                state.index = 0;
                while (state.index < chars.length) {
                    int index = state.index;
                    int i = decodeState + 27;
                    decodeStep = i % 128;
                    decoded[index] = (char) values[index];
                    Object[] advanceArgs = new Object[]{state, state};
                    Map methods = ReflectionCache.methods;
                    Object advance = methods.get(-429610363);
                    if (i % 2 == 0) {
                        if (advance == null) {
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass(
                                    41 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                    (char) (TextUtils.indexOf("", "", 0, 0) + 39738),
                                    (android.os.Process.myTid() >> 22) + 3022);
                            byte zero = 0;
                            Object[] name = new Object[1];
                            decodeName(zero, zero, (byte) (zero + 1), name);
                            advance = cls.getMethod((String) name[0], Object.class, Object.class);
                            methods.put(-429610363, advance);
                        }
                        ((Method) advance).invoke(null, advanceArgs);
                        throw null;
                    }
                    if (advance == null) {
                        float scrollFriction = 0.0F;
                        Class<?> cls = (Class<?>) ReflectionCache.loadClass(TextUtils.indexOf("", "") + 41,
                                (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 39738),
                                3023 - ((scrollFriction = ViewConfiguration.getScrollFriction()) > 0.0F ? 1
                                        : scrollFriction == 0.0F ? 0 : -1));
                        byte zero = 0;
                        Object[] name = new Object[1];
                        decodeName(zero, zero, (byte) (zero + 1), name);
                        advance = cls.getMethod((String) name[0], Object.class, Object.class);
                        methods.put(-429610363, advance);
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                }
                out[0] = new String(decoded);
            } catch (Throwable failure) {
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rebuilds a short name from the packed byte table.
    private static void decodeName(int offset, byte lengthSeed, short valueSeed, Object[] out) {
        int value = 68 - valueSeed * 2;
        byte[] table = nameTable;
        int length = 1 - lengthSeed * 2;
        int position = offset * 2 + 4;
        byte[] bytes = new byte[length];
        int count = 0;
        if (table == null) {
            position++;
            value = length + value;
        }
        while (true) {
            int next = count + 1;
            bytes[count] = (byte) value;
            if (next == length) {
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[position];
            position++;
            value += delta;
            count = next;
        }
    }

    public static Object dispatch(Object[] args, int key, int inverseKey, int identity) {
        return applyOptions(args);
    }

    public static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 225;
    }

    private Set<String> collectNames() {
        int i = flowState + 101;
        flowStep = i % 128;
        if (i % 2 == 0) {
            Set<String> names = (Set) this.context.source.fetch(options).blockingGet();
            int unused = 8 / 0;
            return names;
        }
        return (Set) this.context.source.fetch(options).blockingGet();
    }

    @Override
    public final Object call() throws Exception {
        flowStep = (flowState + 115) % 128;
        Set<String> collectNames = collectNames();
        int i2 = flowState + 35;
        flowStep = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return collectNames;
    }

    @Override
    @NonNull
    public final String getName() {
        flowStep = (flowState + 11) % 128;
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] result = new Object[1];
        decryptString("", (int) (30102 + (uptimeMillis < 0 ? -1 : uptimeMillis == 0 ? 0 : 1)), result);
        String name = ((String) result[0]).intern();
        flowStep = (flowState + 93) % 128;
        return name;
    }

    @Override
    public final void collect(@NonNull CollectorCallback result) {
        flowStep = (flowState + 39) % 128;
        this.stopwatch.startTime = SystemClock.uptimeMillis();
        result.onResult(collectNames());
        result.onTiming(getName(), SystemClock.uptimeMillis() - this.stopwatch.startTime);
        flowState = (flowStep + 11) % 128;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
