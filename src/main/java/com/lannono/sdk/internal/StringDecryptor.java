/*
 * Builds KeyException instances for failed Retrofit responses, each message starting with the
 * prefix given at construction. resolveKey uses the response's error body text when present,
 * otherwise a string from decodeString, and wraps an IOException from reading the body.
 * decodeString transforms characters one by one through static methods found by reflection and
 * cached in ReflectionCache.methods, then rotates and optionally reverses the result. Static
 * counters shared by all instances advance modulo 128 on each call.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class StringDecryptor {

    /**
     * Byte source read by decodeBytes; set by initKeyTable during class initialization.
     */
    private static byte[] keyTable;
    private static int tableOffset;
    /**
     * Passed as the second int argument to the per-character transform in decodeString.
     */
    private static int cipherKey;
    /**
     * Counter pairs updated modulo 128 by the static initializer, decodeString and resolveKey; the
     * parity of each new value picks a branch.
     */
    private static int branchCounter;
    private static int branchSeed;
    private static int stateCounter;
    private static int stateSeed;

    /**
     * Put in front of every KeyException message that resolveKey builds.
     */
    @NonNull
    private final String authenticatorPrefix;

    static {
        // Sets the table and key during class initialization, which finishes before any static
        // method here can run.
        initKeyTable();
        branchCounter = 0;
        branchSeed = 1;
        stateCounter = 0;
        stateSeed = 1;
        initCipherKey();
        AndroidCharacter.getMirror('0');
        Color.red(0);
        TextUtils.indexOf("", "");
        ViewConfiguration.getScrollBarSize();
        SystemClock.elapsedRealtime();
        ViewConfiguration.getMinimumFlingVelocity();
        // With stateCounter just reset to 0, counter is 85 and stateSeed becomes 85; 85 is odd, so
        // the following branch is not taken.
        int counter = stateCounter + 85;
        stateSeed = counter % 128;
        if (counter % 2 == 0) {
            int unused = 57 / 0;
        }
    }

    public StringDecryptor(@NonNull String authenticatorPrefix) {
        this.authenticatorPrefix = authenticatorPrefix;
    }

    /** Decodes the given characters and stores the resulting string in {@code result[0]}. */
    private static void decodeString(int rotation, String input, int length, boolean reverse, int offset,
            Object[] result) {
        try {
            // Stores the advanced value in branchCounter: branchSeed 1 gives counter 88, so
            // branchCounter is 88. Both branches convert the input the same way, and a null input
            // leaves source null.
            int counter = branchSeed + 87;
            branchCounter = counter % 128;
            char[] source;
            if (counter % 2 != 0) {
                int unused = 94 / 0;
                source = input == null ? null : input.toCharArray();
            } else {
                source = input == null ? null : input.toCharArray();
            }
            // Holds the running index, the current source character and the rotation amount. The
            // loop has no increment of its own and relies on the reflected step call to advance
            // state.index.
            CipherState state = new CipherState();
            // Sized by length, not by input, so length must not exceed the input's length or
            // reading source[index] throws.
            char[] output = new char[length];
            state.index = 0;
            Throwable error;
            decode:
            while (true) {
                int index = state.index;
                if (index >= length) {
                    // Rotates the output left by rotation places: with length 5 and rotation 2,
                    // characters 2..4 move to 0..2 and characters 0..1 move to 3..4. A rotation
                    // above length makes arraycopy throw.
                    if (rotation > 0) {
                        state.shift = rotation;
                        char[] copy = new char[length];
                        System.arraycopy(output, 0, copy, 0, length);
                        int tail = state.shift;
                        System.arraycopy(copy, 0, output, length - tail, tail);
                        int head = state.shift;
                        System.arraycopy(copy, head, output, 0, length - head);
                    }
                    // Reverses into a new array, and each pass also calls the step method to
                    // advance state.index.
                    if (reverse) {
                        int counterValue = branchCounter = (branchSeed + 3) % 128;
                        char[] reversed = new char[length];
                        state.index = 0;
                        branchSeed = (counterValue + 57) % 128;
                        while (true) {
                            int position = state.index;
                            if (position >= length) {
                                output = reversed;
                                break;
                            }
                            branchSeed = (branchCounter + 21) % 128;
                            reversed[position] = output[length - position - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // Looks up the step method once and caches it under its key, so
                                // later calls skip reflection.
                                Map cache = ReflectionCache.methods;
                                Object method = cache.get(-638344573);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass(View.MeasureSpec.getSize(0) + 51,
                                            (char) (KeyEvent.getMaxKeyCode() >> 16), 203 - View.MeasureSpec.getMode(0)))
                                            .getMethod("", Object.class, Object.class);
                                    cache.put(-638344573, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decode;
                            }
                        }
                    }
                    // Returns the result through the array, since the method is void.
                    result[0] = new String(output);
                    return;
                }
                // Adds offset to the source character, kept in state.current, before the
                // transform; the sum is cut to a 16-bit char.
                char c = output[index] = (char) (offset + (state.current = source[index]));
                int key = cipherKey;
                Map cache;
                char decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) c;
                    cache = ReflectionCache.methods;
                    Object method = cache.get(1756943487);
                    if (method == null) {
                        // On first use, resolves the transform's class through ReflectionCache and
                        // its method name through decodeBytes, then looks up a public method
                        // taking two ints.
                        Class target = (Class) ReflectionCache.resolveClass(33
                                - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                (char) (android.os.Process.myPid() >> 22), -16774576 - Color.rgb(0, 0, 0));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] nameHolder = new Object[1];
                        decodeBytes(zero, zeroCopy, (byte) (zeroCopy - 1), nameHolder);
                        String name = (String) nameHolder[0];
                        Class[] parameterTypes = new Class[2];
                        parameterTypes[1] = parameterTypes[0] = int.class;
                        method = target.getMethod(name, parameterTypes);
                        cache.put(1756943487, method);
                    }
                    // Called statically with the character code and cipherKey; its Character
                    // result replaces the offset character.
                    decoded = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break;
                }
                output[index] = decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = cache.get(-638344573);
                    if (method == null) {
                        method = ((Class) ReflectionCache.resolveClass(51 - TextUtils.getTrimmedLength(""),
                                (char) (ImageFormat.getBitsPerPixel(0) + 1), 202 - TextUtils.indexOf("", '0', 0, 0)))
                                .getMethod("", Object.class, Object.class);
                        cache.put(-638344573, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Only a successful step continues the loop. Any Throwable from a lookup or
                    // call ends the loop with error set.
                    continue;
                } catch (Throwable e) {
                    error = e;
                }
                break;
            }
            // Unwraps the reflection wrapper so the underlying exception propagates; a throwable
            // with no cause is rethrown itself.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // Passes checked throwables on unchanged without declaring them.
            throw rethrow(undeclared);
        }
    }

    /** Decodes bytes from the key table and stores the resulting string in {@code result[0]}. */
    private static void decodeBytes(int seed, short count, int start, Object[] result) {
        // Fills count * 3 + 1 bytes, the first being seed * 2 + 104. Each later byte subtracts the
        // next table entry, starting from index start + 5, from the running value. With a null
        // table the first value also subtracts start + 4.
        byte[] table = keyTable;
        int position = start + 4;
        int last = count * 3;
        int value = seed * 2 + 104;
        byte[] bytes = new byte[last + 1];
        int index;
        if (table == null) {
            value += -position;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            position++;
            if (index == last) {
                // The String(byte[], int) constructor puts each byte in a char's low 8 bits, with
                // the given high byte 0.
                result[0] = new String(bytes, 0);
                return;
            }
            byte next = table[position];
            index++;
            value += -next;
        }
    }

    public static void initCipherKey() {
        cipherKey = 780673377;
    }

    public static void initKeyTable() {
        keyTable = new byte[]{};
        tableOffset = 111;
    }

    @NonNull
    public final KeyException resolveKey(@NonNull Response<?> response) {
        // Advances stateCounter from stateSeed; either branch reads the error body the same way.
        int counter = stateSeed + 123;
        stateCounter = counter % 128;
        try {
            final ResponseBody errorBody;
            if (counter % 2 == 0) {
                errorBody = response.errorBody();
            } else {
                errorBody = response.errorBody();
                int unused = 51 / 0;
            }
            // Reading the body as text consumes it, and an IOException from that read is handled
            // below.
            if (errorBody != null) {
                final KeyException exception = new KeyException(authenticatorPrefix + errorBody.string());
                stateSeed = (stateCounter + 103) % 128;
                return exception;
            }
            // With no error body, the message suffix is produced by decodeString and interned.
            final Object[] decoded = new Object[1];
            decodeString(9 - View.MeasureSpec.getSize(0), "", 22 - Color.argb(0, 0, 0, 0), true,
                    218 - (ViewConfiguration.getPressedStateDuration() >> 16), decoded);
            return new KeyException(authenticatorPrefix + ((String) decoded[0]).intern());
        } catch (IOException e) {
            // Uses the prefix alone as the message and attaches the read failure as the cause.
            return new KeyException(authenticatorPrefix, e);
        }
    }

    /** Throws the given throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape. The RuntimeException return type
        // only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Unchecked, so callers are not forced to catch it; the two-argument form keeps the
     * IOException as its cause.
     */
    public static final class KeyException extends RuntimeException {

        public KeyException(String detailMessage) {
            super(detailMessage);
        }

        public KeyException(String message, IOException e) {
            super(message, e);
        }
    }
}
