package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Map;

public final class TokenFetchTask extends DataCollector {
    private static byte[] nameTable = null;
    private static int nameTableKey = 0;
    private static int indexKey;
    private static byte[] byteTable;
    private static short[] shortTable;
    private static int lengthKey;
    private static int seedKey;
    // The counters below only steer the opaque branch predicates.
    private static int decodeTick;
    private static int decodeTock;
    private static int flowTick;
    private static int flowTock;
    @NonNull
    private final Object owner;
    @NonNull
    private final Stopwatch timer;
    @NonNull
    private final ValueValidator lifecycleOwner;

    static {
        initNameTable();
        decodeTick = 0;
        decodeTock = 1;
        flowTick = 0;
        flowTock = 1;
        initKeys();
        View.getDefaultSize(0, 0);
        ViewConfiguration.getWindowTouchSlop();
        View.MeasureSpec.getMode(0);
        View.getDefaultSize(0, 0);
        TextUtils.lastIndexOf("", '0', 0);
        flowTock = (flowTick + 9) % 128;
    }

    public TokenFetchTask(@NonNull Object owner) {
        this.owner = owner;
        // Reads the shared registry instance; the value itself is not used.
        ServiceRegistry registry = ((ServiceRegistry.Holder) null).INSTANCE;
        this.timer = new Stopwatch();
        this.lifecycleOwner = new ValueValidator();
    }

    // Decodes an obfuscated string into out[0], resolving the helper methods reflectively.
    private static void decode(byte xorKey, int start, short offset, int seed, int lengthSeed, Object[] out) {
        try {
            DecodeState state = new DecodeState();
            StringBuilder builder = new StringBuilder();
            int lengthKeyValue = TokenFetchTask.lengthKey;
            Throwable failure;
            decoding: {
                int length;
                try {
                    Object[] args = new Object[2];
                    args[1] = lengthKeyValue;
                    args[0] = lengthSeed;
                    Map methodCache = MethodRegistry.methodCache;
                    Object method = methodCache.get(-384166036);
                    if (method == null) {
                        int classIndex = 33 - ExpandableListView.getPackedPositionType(0L);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class decoderClass = (Class) MethodRegistry.resolveClass(classIndex,
                                (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1),
                                (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 2507);
                        byte nameStart = (byte) 0;
                        byte nameLength = (byte) nameStart;
                        Object[] nameOut = new Object[1];
                        decodeName(nameStart, nameLength, (byte) (nameLength + 1), nameOut);
                        String methodName = (String) nameOut[0];
                        Class[] parameterTypes = new Class[2];
                        parameterTypes[1] = parameterTypes[0] = int.class;
                        method = decoderClass.getMethod(methodName, parameterTypes);
                        methodCache.put(-384166036, method);
                    }
                    length = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable caught) {
                    failure = caught;
                    break decoding;
                }
                int useTable;
                if (length == -1) {
                    useTable = 1;
                } else {
                    useTable = 0;
                }
                if (useTable != 0) {
                    decodeTick = (decodeTock + 75) % 128;
                    byte[] table = TokenFetchTask.byteTable;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] decoded = new byte[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            byte raw = table[index];
                            byte value;
                            try {
                                Object[] args = {(int) raw};
                                Map methodCache = MethodRegistry.methodCache;
                                Object method = methodCache.get(941267104);
                                if (method == null) {
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class decoderClass = (Class) MethodRegistry.resolveClass((pointLength > 0.0F ? 1
                                            : pointLength == 0.0F ? 0 : -1) + 33, (char) KeyEvent.keyCodeFromString(""),
                                            2408 - TextUtils.lastIndexOf("", '0', 0));
                                    byte nameStart = (byte) 0;
                                    byte nameLength = (byte) nameStart;
                                    Object[] nameOut = new Object[1];
                                    decodeName(nameStart, nameLength, (byte) nameLength, nameOut);
                                    method = decoderClass.getMethod((String) nameOut[0], int.class);
                                    methodCache.put(941267104, method);
                                }
                                value = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                failure = caught;
                                break decoding;
                            }
                            decoded[index] = value;
                        }
                        table = decoded;
                    }
                    if (table != null) {
                        byte[] keyTable = TokenFetchTask.byteTable;
                        int indexKeyValue = TokenFetchTask.indexKey;
                        int tableIndex;
                        try {
                            Object[] args = new Object[2];
                            args[1] = indexKeyValue;
                            args[0] = start;
                            Map methodCache = MethodRegistry.methodCache;
                            Object method = methodCache.get(-384166036);
                            if (method == null) {
                                int classIndex = Color.red(0) + 33;
                                char classKey = (char) TextUtils.getCapsMode("", 0, 0);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Class decoderClass = (Class) MethodRegistry.resolveClass(classIndex, classKey,
                                        (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 2507);
                                byte nameStart = (byte) 0;
                                byte nameLength = (byte) nameStart;
                                Object[] nameOut = new Object[1];
                                decodeName(nameStart, nameLength, (byte) (nameLength + 1), nameOut);
                                String methodName = (String) nameOut[0];
                                Class[] parameterTypes = new Class[2];
                                parameterTypes[1] = parameterTypes[0] = int.class;
                                method = decoderClass.getMethod(methodName, parameterTypes);
                                methodCache.put(-384166036, method);
                            }
                            tableIndex = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable caught) {
                            failure = caught;
                            break decoding;
                        }
                        length = (byte) ((byte) (int) (keyTable[tableIndex] ^ 0x904f9fe79f853e02L)
                                + (int) (TokenFetchTask.lengthKey ^ 0x904f9fe79f853e02L));
                    } else {
                        length = (short) ((short) (int) (shortTable[start
                                + (int) (TokenFetchTask.indexKey ^ 0x904f9fe79f853e02L)]
                                ^ 0x904f9fe79f853e02L) + (int) (TokenFetchTask.lengthKey ^ 0x904f9fe79f853e02L));
                    }
                }
                if (length > 0) {
                    int step = decodeTock + 93;
                    decodeTick = step % 128;
                    int base;
                    int adjust;
                    if (step % 2 != 0) {
                        base = start >> length >>> 2
                                << (int) (TokenFetchTask.indexKey * -8048038191925215742L);
                        if ((useTable ^ 1) == 1) {
                            adjust = 0;
                        } else {
                            adjust = 1;
                        }
                    } else {
                        base = start + length - 2 + (int) (TokenFetchTask.indexKey ^ 0x904f9fe79f853e02L);
                        if (useTable == 0) {
                            adjust = 0;
                        } else {
                            adjust = 1;
                        }
                    }
                    state.index = base + adjust;
                    int seedKeyValue = TokenFetchTask.seedKey;
                    Object result;
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = seedKeyValue;
                        args[1] = seed;
                        args[0] = state;
                        Map methodCache = MethodRegistry.methodCache;
                        Object method = methodCache.get(-1476717272);
                        if (method == null) {
                            Class decoderClass = (Class) MethodRegistry.resolveClass(KeyEvent.normalizeMetaState(0) + 33,
                                    (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    (KeyEvent.getMaxKeyCode() >> 16) + 2409);
                            byte nameStart = (byte) 0;
                            byte nameLength = (byte) nameStart;
                            Object[] nameOut = new Object[1];
                            decodeName(nameStart, nameLength, (byte) (nameLength + 3), nameOut);
                            String methodName = (String) nameOut[0];
                            Class[] parameterTypes = new Class[4];
                            parameterTypes[0] = Object.class;
                            parameterTypes[2] = parameterTypes[1] = int.class;
                            parameterTypes[3] = Object.class;
                            method = decoderClass.getMethod(methodName, parameterTypes);
                            methodCache.put(-1476717272, method);
                        }
                        result = ((Method) method).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break decoding;
                    }
                    ((StringBuilder) result).append(state.current);
                    state.previous = state.current;
                    byte[] table = TokenFetchTask.byteTable;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] decoded = new byte[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            decodeTock = (decodeTick + 67) % 128;
                            decoded[index] = (byte) (int) (table[index] ^ 0x904f9fe79f853e02L);
                        }
                        table = decoded;
                    }
                    int hasTable;
                    if (table != null) {
                        decodeTick = (decodeTock + 105) % 128;
                        hasTable = 1;
                    } else {
                        hasTable = 0;
                    }
                    state.position = 1;
                    while (state.position < length) {
                        int tock = decodeTock;
                        int next = tock + 81;
                        decodeTick = next % 128;
                        if (next % 2 != 0) {
                            throw null;
                        }
                        if (hasTable != 0) {
                            tock += 93;
                            decodeTick = tock % 128;
                            int decodedChar;
                            if (tock % 2 != 0) {
                                byte[] keyTable = TokenFetchTask.byteTable;
                                int currentIndex = state.index;
                                state.index = currentIndex % 0;
                                byte raw = (byte) (int) (keyTable[currentIndex] * -8048038191925215742L);
                                decodedChar = state.previous * ((byte) (raw * offset) ^ xorKey);
                            } else {
                                byte raw = (byte) (int) (TokenFetchTask.byteTable[state.index--]
                                        ^ 0x904f9fe79f853e02L);
                                decodedChar = state.previous + ((byte) (raw + offset) ^ xorKey);
                            }
                            state.current = (char) decodedChar;
                        } else {
                            short raw = (short) (int) (shortTable[state.index--] ^ 0x904f9fe79f853e02L);
                            state.current = (char) (state.previous + ((short) (raw + offset) ^ xorKey));
                        }
                        builder.append(state.current);
                        state.previous = state.current;
                        state.position++;
                        decodeTock = (decodeTick + 1) % 128;
                    }
                }
                out[0] = builder.toString();
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds a reflective method name from the name table into out[0].
    private static void decodeName(byte start, short length, byte seed, Object[] out) {
        int value = seed + 118;
        int lastIndex = length * 2;
        byte[] table = nameTable;
        int tableIndex = 3 - start * 4;
        byte[] chars = new byte[lastIndex + 1];
        int index = -1;
        if (table == null) {
            index = -1;
            value = tableIndex + value;
        }
        while (true) {
            index++;
            chars[index] = (byte) value;
            tableIndex++;
            if (index == lastIndex) {
                out[0] = new String(chars, 0);
                return;
            }
            value = table[tableIndex] + value;
        }
    }

    private StringResult resolveLocation() {
        try {
            int step = flowTock + 39;
            flowTick = step % 128;
            Throwable failure;
            resolving: {
                if (step % 2 != 0) {
                    Object owner = this.owner;
                    String value;
                    try {
                        Map methodCache = MethodRegistry.methodCache;
                        Object method = methodCache.get(758581530);
                        if (method == null) {
                            int classIndex = TextUtils.indexOf("", "") + 48;
                            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                            method = ((Class) MethodRegistry.resolveClass(classIndex,
                                    (char) (54389
                                    - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)),
                                    51 - TextUtils.lastIndexOf("", '0'))).getMethod("", null);
                            methodCache.put(758581530, method);
                        }
                        value = (String) ((Method) method).invoke(owner, null);
                    } catch (Throwable caught) {
                        failure = caught;
                        break resolving;
                    }
                    ValueValidator.isInvalid(value);
                    throw null;
                }
                Object owner = this.owner;
                String value;
                try {
                    Map methodCache = MethodRegistry.methodCache;
                    Object method = methodCache.get(758581530);
                    if (method == null) {
                        method = ((Class) MethodRegistry.resolveClass(TextUtils.lastIndexOf("", '0') + 49,
                                (char) (54390 - TextUtils.getOffsetAfter("", 0)), 52 - KeyEvent.normalizeMetaState(0)))
                                .getMethod("", null);
                        methodCache.put(758581530, method);
                    }
                    value = (String) ((Method) method).invoke(owner, null);
                } catch (Throwable caught) {
                    failure = caught;
                    break resolving;
                }
                if (!ValueValidator.isInvalid(value)) {
                    return StringResult.success(value);
                }
                byte xorKey = (byte) (TextUtils.lastIndexOf("", '0', 0) - 76);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int start = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 93601475;
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                short offset = (short) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 14);
                int seed = TextUtils.lastIndexOf("", '0', 0) + 1724154909;
                int lengthSeed = (KeyEvent.getMaxKeyCode() >> 16) - 122;
                Object[] out;
                Object[] result = out = new Object[1];
                decode(xorKey, start, offset, seed, lengthSeed, out);
                StringResult userId = StringResult.failure(((String) result[0]).intern());
                int next = flowTick + 61;
                flowTock = next % 128;
                if (next % 2 == 0) {
                    int trap = 86 / 0;
                }
                return userId;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void initKeys() {
        seedKey = 113132069;
        lengthKey = -1618657669;
        indexKey = -1710161714;
        byteTable = new byte[]{};
    }

    public static void initNameTable() {
        nameTable = new byte[]{};
        nameTableKey = 167;
    }

    @Override
    public final Object call() throws Exception {
        flowTock = (flowTick + 51) % 128;
        StringResult token = resolveLocation();
        int next = flowTock + 97;
        flowTick = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return token;
    }

    @Override
    @NonNull
    public final String getName() {
        flowTick = (flowTock + 19) % 128;
        byte xorKey = (byte) (TextUtils.lastIndexOf("", '0', 0) + 101);
        int start = ImageFormat.getBitsPerPixel(0) - 93601483;
        short offset = (short) (-99 - Color.argb(0, 0, 0, 0));
        int seed = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1724154946;
        int lengthSeed = -122 - Drawable.resolveOpacity(0, 0);
        Object[] out;
        Object[] result = out = new Object[1];
        decode(xorKey, start, offset, seed, lengthSeed, out);
        String name = ((String) result[0]).intern();
        flowTock = (flowTick + 53) % 128;
        return name;
    }

    @Override
    public final void collect(@NonNull CollectorCallback locations) {
        int step = flowTick + 13;
        flowTock = step % 128;
        String name;
        long elapsed;
        if (step % 2 == 0) {
            this.timer.startTime = SystemClock.uptimeMillis();
            locations.onResult(resolveLocation());
            name = getName();
            Stopwatch timer = this.timer;
            elapsed = SystemClock.uptimeMillis() + timer.startTime;
        } else {
            this.timer.startTime = SystemClock.uptimeMillis();
            locations.onResult(resolveLocation());
            name = getName();
            Stopwatch timer = this.timer;
            elapsed = SystemClock.uptimeMillis() - timer.startTime;
        }
        locations.onTiming(name, elapsed);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
