package com.lannono.sdk.internal;

import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Map;

@SuppressWarnings("ALL")
public final class TokenLoader extends DataCollector {

    private static byte[] nameBytes = null;
    private static int nameSeed;
    private static int[] keySchedule;
    private static int cipherRound;
    private static int cipherToggle;
    private static int stepCounter;
    private static int stepToggle;

    @NonNull
    private final AuthContext source;

    @NonNull
    private final Stopwatch timer;

    static
    {
        nameSeed = 0;
        initNameBytes();
        cipherRound = 0;
        cipherToggle = 1;
        stepCounter = 0;
        stepToggle = 1;
        initKeySchedule();
        TextUtils.getTrimmedLength("");
        stepToggle = (stepCounter + 27) % 128;
    }

    public TokenLoader(@NonNull final AuthContext source) {
        this.source = source;
        SdkServices services = SdkServices.getInstance();
        this.timer = new Stopwatch();
    }

    // Decodes block-ciphered char pairs into a string of the given length
    private static void decodeString(int[] encoded, int length, Object[] out) {
        try {
            IntTransformUtil state = new IntTransformUtil();
            char[] block = new char[4];
            char[] result = new char[encoded.length * 2];
            int[] keys = TokenLoader.keySchedule;
            Throwable error;
            transform: {
                if (keys != null) {
                    int count = keys.length;
                    int[] transformed = new int[count];
                    for (int k = 0; k < count; k++) {
                        int key = keys[k];
                        int value;
                        try {
                            Object[] args = {key};
                            Map cache = ReflectionCache.cache;
                            Object method = cache.get(-1653265395);
                            if (method == null) {
                                long uptimeMillis = SystemClock.uptimeMillis();
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class type = (Class) ReflectionCache.loadClass(55
                                        - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                        (char) (degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1),
                                        790 - (KeyEvent.getMaxKeyCode() >> 16));
                                byte base = (byte) (nameSeed & 7);
                                byte factor = (byte) (base - 1);
                                Object[] name = new Object[1];
                                buildName(base, factor, (byte) factor, name);
                                method = type.getMethod((String) name[0], int.class);
                                cache.put(-1653265395, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break transform;
                        }
                        transformed[k] = value;
                    }
                    keys = transformed;
                }
                int keyCount = keys.length;
                int[] roundKeys = new int[keyCount];
                int[] sourceKeys = TokenLoader.keySchedule;
                if (sourceKeys != null) {
                    int count = sourceKeys.length;
                    int[] transformed = new int[count];
                    for (int k = 0; k < count; k++) {
                        int key = sourceKeys[k];
                        int value;
                        try {
                            Object[] args = {key};
                            Map cache = ReflectionCache.cache;
                            Object method = cache.get(-1653265395);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionGroup(0L)
                                        + 54, (char) (-1 - TextUtils.indexOf("", '0', 0)),
                                        789 - (byte) KeyEvent.getModifierMetaStateMask());
                                byte base = (byte) (nameSeed & 7);
                                byte factor = (byte) (base - 1);
                                Object[] name = new Object[1];
                                buildName(base, factor, (byte) factor, name);
                                method = type.getMethod((String) name[0], int.class);
                                cache.put(-1653265395, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break transform;
                        }
                        transformed[k] = value;
                    }
                    sourceKeys = transformed;
                }
                System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
                state.word0 = 0;
                blocks: while (true) {
                    int index = state.word0;
                    if (index < encoded.length) {
                        cipherToggle = (cipherRound + 125) % 128;
                        int first = encoded[index];
                        char c0 = block[0] = (char) (first >> 16);
                        char c1 = block[1] = (char) first;
                        char c2 = block[2] = (char) (encoded[index + 1] >> 16);
                        index++;
                        char c3 = block[3] = (char) encoded[index];
                        state.word1 = (c0 << 16) + c1;
                        state.word2 = (c2 << 16) + c3;
                        IntTransformUtil.reverse(roundKeys);
                        int round = 0;
                        while (round < 16) {
                            int mixed = IntTransformUtil.roundFunction(state.word1 ^= roundKeys[round]);
                            int value;
                            try {
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                Map cache = ReflectionCache.cache;
                                Object method = cache.get(-1560409777);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0',
                                            0, 0) + 54, (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 53190),
                                            (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 2247);
                                    byte base = (byte) 0;
                                    byte factor = (byte) base;
                                    Object[] name = new Object[1];
                                    buildName(base, factor, (byte) factor, name);
                                    method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    cache.put(-1560409777, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break blocks;
                            }
                            state.word1 = state.word2;
                            state.word2 = value;
                            round++;
                            cipherToggle = (cipherRound + 27) % 128;
                        }
                        int left = state.word1;
                        int right = state.word1 = state.word2;
                        state.word2 = left;
                        int low = left ^ roundKeys[16];
                        state.word2 = low;
                        int high = right ^ roundKeys[17];
                        state.word1 = high;
                        block[0] = (char) (high >>> 16);
                        block[1] = (char) high;
                        block[2] = (char) (low >>> 16);
                        block[3] = (char) low;
                        IntTransformUtil.reverse(roundKeys);
                        int position = state.word0;
                        result[position * 2] = block[0];
                        result[position * 2 + 1] = block[1];
                        result[position * 2 + 2] = block[2];
                        result[position * 2 + 3] = block[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Map cache = ReflectionCache.cache;
                            Object method = cache.get(744503749);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(32
                                        - android.os.Process.getGidForName(""),
                                        (char) (43916 - KeyEvent.getDeadChar(0, 0)),
                                        TextUtils.lastIndexOf("", '0', 0) + 3131);
                                byte base = (byte) 2;
                                byte factor = (byte) (base - 2);
                                Object[] name = new Object[1];
                                buildName(base, factor, (byte) factor, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(744503749, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable t) {
                            error = t;
                            break;
                        }
                    }
                    String decoded = new String(result, 0, length);
                    int turn = cipherToggle + 81;
                    cipherRound = turn % 128;
                    if (turn % 2 != 0) {
                        throw null;
                    }
                    out[0] = decoded;
                    return;
                }
            }
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Builds a reflective member name from the byte table
    private static void buildName(final short base, final byte lengthFactor, final int offsetFactor, final Object[] out) {
        final byte[] table = TokenLoader.nameBytes;
        final int size = 1 - lengthFactor * 3;
        int value = base + 109;
        int offset = 3 - offsetFactor * 4;
        final byte[] bytes = new byte[size];
        int m;
        if (table == null) {
            value = -value + offset;
            m = 0;
        } else {
            m = 0;
        }
        while (true) {
            int next = m + 1;
            bytes[m] = (byte) value;
            offset++;
            if (next == size) {
                out[0] = new String(bytes, 0);
                return;
            }
            value = -table[offset] + value;
            m = next;
        }
    }

    private BooleanValue buildFragment() {
        stepCounter = (stepToggle + 59) % 128;
        BooleanValue result;
        try {
            result = BooleanValue.ofValue(source.flag.get().booleanValue());
        } catch (final SdkException e) {
            StringBuilder builder = new StringBuilder();
            int[] encoded = {};
            int length = 19 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            Object[] decoded = new Object[1];
            decodeString(encoded, length, decoded);
            return BooleanValue.ofError(builder.append(((String) decoded[0]).intern()).append(e).toString());
        }
        stepCounter = (stepToggle + 79) % 128;
        return result;
    }

    public static void initNameBytes() {
        TokenLoader.nameBytes = new byte[]{};
        TokenLoader.nameSeed = 89;
    }

    public static void initKeySchedule() {
        TokenLoader.keySchedule = new int[]{};
    }

    @Override
    public final Object call() throws Exception {
        stepToggle = (stepCounter + 75) % 128;
        BooleanValue result = buildFragment();
        int turn = stepCounter + 125;
        stepToggle = turn % 128;
        if (turn % 2 == 0) {
            int unused = 52 / 0;
        }
        return result;
    }

    @NonNull
    @Override
    public final String getName() {
        stepCounter = (stepToggle + 29) % 128;
        int[] encoded = {};
        int length = View.MeasureSpec.getSize(0) + 8;
        Object[] decoded = new Object[1];
        decodeString(encoded, length, decoded);
        final String name = ((String) decoded[0]).intern();
        int turn = stepToggle + 35;
        stepCounter = turn % 128;
        if (turn % 2 != 0) {
            throw null;
        }
        return name;
    }

    @Override
    public final void collect(@NonNull CollectorCallback collector) {
        int turn = stepCounter + 43;
        stepToggle = turn % 128;
        String name;
        long elapsed;
        if (turn % 2 == 0) {
            this.timer.startTime = SystemClock.uptimeMillis();
            collector.onResult(buildFragment());
            name = getName();
            Stopwatch timer = this.timer;
            elapsed = SystemClock.uptimeMillis() / timer.startTime;
        } else {
            this.timer.startTime = SystemClock.uptimeMillis();
            collector.onResult(buildFragment());
            name = getName();
            Stopwatch timer = this.timer;
            elapsed = SystemClock.uptimeMillis() - timer.startTime;
        }
        collector.onTiming(name, elapsed);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
