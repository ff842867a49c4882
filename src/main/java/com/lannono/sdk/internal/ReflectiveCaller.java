/*
 * Calls three int-returning static methods located by reflection: one takes only an int, and two
 * take the stored Context and an int. Each call looks up its Method in ClassResolver.methodCache
 * by a fixed int key. On a miss it resolves the class through ClassResolver.resolveClass, rebuilds
 * the name from NAME_DATA with decodeName, and caches the result. Any failure is unwrapped to its
 * cause and rethrown as CallFailedException.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Map;

public final class  ReflectiveCaller {
    /**
     * Delta bytes for decodeName. NAME_SEED sets the name offset used by invokeWithContextAlt.
     */
    private static final byte[] NAME_DATA = {};
    private static final int NAME_SEED;

    @NonNull
    private final Context context;

    static {
        NAME_SEED = 223;
    }

    public ReflectiveCaller(@NonNull Context context) {
        this.context = context;
    }

    // Decodes a method name from NAME_DATA into out[0].
    private static void decodeName(int offset, int lengthFactor, short base, Object[] out) {
        // Output length is 19 - lengthFactor * 13 bytes. The first byte is 100 - base, and each
        // later byte adds data[pos] - 6, with pos starting at offset * 5 + 4. For example,
        // lengthFactor 1 with offset 0 gives 6 bytes using data[4] to data[8], while lengthFactor
        // 0 gives 19 bytes.
        byte[] data = NAME_DATA;
        int value = 100 - base;
        int lengthAdjust = lengthFactor * 13;
        int pos = offset * 5 + 4;
        byte[] chars = new byte[19 - lengthAdjust];
        int last = 18 - lengthAdjust;
        int index = -1;
        // A null array only shifts the start value by pos - 6 and advances pos.
        if (data == null) {
            value = value + pos++ - 6;
        }
        while (true) {
            index++;
            chars[index] = (byte) value;
            if (index == last) {
                // String(byte[], int) keeps each byte as a char whose high byte is 0.
                out[0] = new String(chars, 0);
                return;
            }
            byte next = data[pos];
            pos++;
            value = value + next - 6;
        }
    }

    public static int invokeStatic(int value)
            throws CallFailedException {
        try {
            // The int is boxed for invoke and the boxed Integer result is unboxed, so the target
            // must return int.
            Object[] args = {value};
            Map methodCache = ClassResolver.methodCache;
            Object method = methodCache.get(-1554415859);
            // Resolves the target method once and caches it.
            if (method == null) {
                Class resolved = (Class) ClassResolver.resolveClass(43 - ImageFormat.getBitsPerPixel(0),
                        (char) View.MeasureSpec.getMode(0),
                        486 - (ViewConfiguration.getLongPressTimeout() >> 16));
                byte offset = (byte) 0;
                byte lengthFactor = (byte) (offset + 1);
                Object[] name = new Object[1];
                // Offset 0 and lengthFactor 1 give a six-byte name. invokeWithContext decodes with
                // the same arguments but passes different resolveClass arguments and parameter
                // types.
                decodeName(offset, lengthFactor, (byte) lengthFactor, name);
                method = resolved.getMethod((String) name[0], int.class);
                methodCache.put(-1554415859, method);
            }
            return (Integer) ((Method) method).invoke(null, args);
        } catch (Throwable t) {
            // The nested try turns both the unwrapped cause and the original Throwable into
            // CallFailedException, so callers see only that type.
            try {
                Throwable c = t.getCause();
                if (c != null) throw c;
                throw t;
            } catch (Throwable wrapped) {
                throw new CallFailedException(wrapped);
            }
        }
    }

    public final int invokeWithContext(int value)
            throws CallFailedException {
        try {
            Context localContext = this.context;
            try {
                Object[] args = new Object[2];
                // Arguments follow the resolved signature (Context, int): context first, then
                // value.
                args[1] = value;
                args[0] = localContext;
                Map methodCache = ClassResolver.methodCache;
                Object method = methodCache.get(-424202044);
                if (method == null) {
                    Class resolved = (Class) ClassResolver.resolveClass(31 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                            (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 45484),
                            587 + Drawable.resolveOpacity(0, 0));
                    byte offset = (byte) 0;
                    byte lengthFactor = (byte) (offset + 1);
                    Object[] name = new Object[1];
                    decodeName(offset, lengthFactor, (byte) lengthFactor, name);
                    method = resolved.getMethod((String) name[0], Context.class, int.class);
                    methodCache.put(-424202044, method);
                }
                return (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable t) {
                Throwable c = t.getCause();
                if (c != null) throw c;
                throw t;
            }
        } catch (Throwable t) {
            throw new CallFailedException(t);
        }
    }

    public final int invokeWithContextAlt(int value)
            throws CallFailedException {
        try {
            Context ctx = this.context;
            try {
                Object[] args = new Object[2];
                args[1] = value;
                args[0] = ctx;
                Map methodCache = ClassResolver.methodCache;
                Object method = methodCache.get(-1163656971);
                if (method == null) {
                    Class resolved = (Class) ClassResolver.resolveClass(57 - TextUtils.indexOf("", "", 0),
                            (char) (7496 - TextUtils.lastIndexOf("", '0', 0)),
                            (530 - TextUtils.indexOf("", "", 0, 0)));
                    // NAME_SEED 223 & 1 is 1 and lengthFactor is 0, giving a 19-byte name read
                    // from NAME_DATA[9] onward.
                    byte offset = (byte) (NAME_SEED & 1);
                    byte lengthFactor = (byte) (offset - 1);
                    Object[] name = new Object[1];
                    decodeName(offset, lengthFactor, (byte) lengthFactor, name);
                    method = resolved.getMethod((String) name[0], Context.class, int.class);
                    methodCache.put(-1163656971, method);
                }
                return (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable t) {
                // Here the rethrown Throwable reaches the outer catch, which wraps it the same way
                // as invokeStatic does.
                Throwable c = t.getCause();
                if (c != null) throw c;
                throw t;
            }
        } catch (Throwable t) {
            throw new CallFailedException(t);
        }
    }

}
