/*
 * Holds eight float touch coordinates, the down and current positions in both plain and raw form
 * as labelled by toString, and each starts at -1.0f. getLongValue resolves a static int-taking
 * method by reflection, caches it in getFocusedRect.printStackTrace under a fixed key, and invokes
 * it. decode supplies the method name from NAME_DATA.
 */
package com.lannono.sdk.internal;

import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Map;

public final class setShowsDialog {
    private static final byte[] NAME_DATA = {};
    private static final int NAME_SEED;
    /**
     * Field roles follow toString: cancel is xDown, getLocation is xDownRaw, dispatchDisplayHint
     * is yDownRaw, getAuthenticatorId is xCurrent, withTimestamp is xCurrentRaw, getDrawableState
     * is yCurrent, and indexOfChild is yCurrentRaw.
     */
    float cancel = -1.0f;
    public float dispatchDisplayHint = -1.0f;
    public float getAuthenticatorId = -1.0f;
    public float getLocation = -1.0f;
    float getDrawableState = -1.0f;
    public float indexOfChild = -1.0f;
    public float withTimestamp = -1.0f;
    float yDown = -1.0f;

    static {
        NAME_SEED = 26;
    }

    // Builds a string from NAME_DATA and stores it in out[0]
    private static void decode(short s, int i, byte b, Object[] out) {
        // The output has i*4+1 bytes. Each byte is the running value, and after each write the
        // value is reduced by the next NAME_DATA byte, starting at index s+5.
        int value = 116 - b * 3;
        int index = s + 4;
        byte[] data = NAME_DATA;
        int length = i * 4 + 1;
        byte[] result = new byte[length];
        int position;
        if (data == null) {
            position = 0;
            value = -index + length;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            result[position] = (byte) value;
            if (++position == length) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte directly
                // to one char.
                out[0] = new String(result, 0);
                return;
            }
            value = -data[index] + value;
        }
    }

    @Override
    @NonNull
    public final String toString() {
        return "TouchState{xDown=" + this.cancel + ", xDownRaw=" + this.getLocation + ", yDown=" + this.yDown + ", yDownRaw=" + this.dispatchDisplayHint + ", xCurrent=" + this.getAuthenticatorId + ", xCurrentRaw=" + this.withTimestamp + ", yCurrent=" + this.getDrawableState + ", yCurrentRaw=" + this.indexOfChild + '}';
    }

    public static long getLongValue(int i) {
        try {
            try {
                Object[] args = {i};
                Map cache = getFocusedRect.printStackTrace;
                // The first call resolves and stores the Method, and later calls reuse the cached
                // one.
                Object method = cache.get(-223453388);
                if (method == null) {
                    Class target = (Class) getFocusedRect.getLocation(TextUtils.indexOf("", '0') + 34,
                            (char) (KeyEvent.getDeadChar(0, 0) + 24461), AndroidCharacter.getMirror('0') + 2559);
                    byte b = (byte) -1;
                    byte b1 = (byte) (b + 1);
                    Object[] name = new Object[1];
                    decode(b, b1, (byte) b1, name);
                    method = target.getMethod((String) name[0], int.class);
                    cache.put(-223453388, method);
                }
                // Invoked with a null receiver, so the target must be static. The result is
                // unboxed from Long, so a null return throws NullPointerException.
                return (Long) ((Method) method).invoke(null, args);
            } catch (Throwable th) {
                // Reflection wraps failures in InvocationTargetException, so the cause is thrown
                // instead and callers see the original exception.
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally. The throw keyword here only tells the compiler that
            // the method ends.
            throw rethrow(thrown);
        }
    }

    // Throws a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
