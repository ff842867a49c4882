/*
 * Defines a source of string values that can fail with DecodeException, plus a composite that
 * tries its registered sources in insertion order. CompositeProvider.getValue returns the first
 * successful result and moves past sources that throw DecodeException. When none succeed, it
 * builds a message through decode and throws DecodeException. decode resolves two helper methods
 * by reflection and caches them in ReflectionCache.methods under fixed integer keys, with
 * decodeName supplying their names from a static byte table. The static counters and key are
 * shared by all instances.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface ValueProvider {
    /**
     * Annotated NonNull, so failure is reported by throwing DecodeException rather than by
     * returning null.
     */
    @NonNull
    String getValue() throws DecodeException;

    /**
     * Asks each registered provider in turn and returns the first value that is produced.
     */
    class CompositeProvider implements ValueProvider {
        /**
         * Set by initNameTable during class initialisation; decodeName reads consecutive entries
         * from it.
         */
        private static byte[] nameTable = null;
        private static int nameTableSeed = 0;
        /**
         * Set by initKey. decode XORs it with a fixed constant for CipherState.prepare and passes
         * it unchanged to the per-character helper.
         */
        private static long decodeKey;
        private static int decodeCounter;
        /**
         * decodeState and flowState only receive values reduced modulo 128.
         */
        private static int decodeState;
        private static int flowCounter;
        private static int flowState;
        @NonNull
        private final List<ValueProvider> providers = new ArrayList<>();

        static {
            // initNameTable and initKey must run before any decode or decodeName call, because
            // both read the fields these set.
            initNameTable();
            decodeCounter = 0;
            decodeState = 1;
            flowCounter = 0;
            flowState = 1;
            initKey();
            SystemClock.uptimeMillis();
            ExpandableListView.getPackedPositionType(0L);
            flowState = (flowCounter + 27) % 128;
        }

        /**
         * Appends the provider at the end, so it is tried after every earlier one, and advances
         * the shared flow counters.
         */
        public final void add(@NonNull ValueProvider provider) {
            int i = flowState + 79;
            flowCounter = i % 128;
            if (i % 2 != 0) {
                providers.add(provider);
                throw null;
            }
            providers.add(provider);
            int i1 = flowCounter + 71;
            flowState = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
        }

        /**
         * Called from the static initialiser before any decoding.
         */
        public static void initKey() {
            decodeKey = -8044213002316765488L;
        }

        /**
         * Decodes an obfuscated string and stores the result in {@code out[0]}.
         */
        private static void decode(String encoded, int variant, Object[] out) {
            // Turns the input into chars, leaving null as null. CipherState.prepare then builds a
            // working buffer whose first four slots form a header, and each later slot is
            // rewritten through a reflected helper. Any throwable, checked or not, escapes
            // unchecked through rethrow.
            try {
                int counter = decodeCounter;
                int next = counter + 125;
                decodeState = next % 128;
                Object source;
                if (next % 2 == 0) {
                    int unused = 74 / 0;
                    if (encoded == null) {
                        source = encoded;
                    } else {
                        counter += 93;
                        decodeState = counter % 128;
                        source = encoded.toCharArray();
                    }
                } else if (encoded == null) {
                    source = encoded;
                } else {
                    counter += 93;
                    decodeState = counter % 128;
                    source = encoded.toCharArray();
                }
                char[] chars = (char[]) source;
                CipherState state = new CipherState();
                char[] buffer = CipherState.prepare(decodeKey
                        ^ 0x38eae49503672598L, chars, variant);
                // Slots 0 to 3 are the header, so decoding starts at slot 4 and offset is the
                // slot's position in the output.
                state.index = 4;
                while (true) {
                    int index = state.index;
                    if (index >= buffer.length) {
                        break;
                    }
                    int offset = state.offset = index - 4;
                    // Each slot is XORed with the header slot at index % 4, so slot 6 uses slot 2.
                    long value = buffer[index] ^ buffer[index % 4];
                    long position = offset;
                    long key = decodeKey;
                    Throwable error;
                    failed: {
                        Map cache;
                        char decoded;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = position;
                            args[0] = value;
                            cache = ReflectionCache.methods;
                            // Only the first character resolves and caches the helper; later
                            // characters reuse the cached Method.
                            Object method = cache.get(113091935);
                            if (method == null) {
                                int classId = (byte) KeyEvent.getModifierMetaStateMask() + 48;
                                char classKey = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 38657);
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class owner = (Class) ReflectionCache.resolve(classId, classKey,
                                        (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 688);
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] nameOut = new Object[1];
                                decodeName(first, second, (byte) second, nameOut);
                                String name = (String) nameOut[0];
                                // The helper is looked up on the resolved class as a public method
                                // taking three long parameters.
                                Class[] types = new Class[3];
                                Class<Long> longType = long.class;
                                types[0] = longType;
                                types[1] = longType;
                                types[2] = longType;
                                method = owner.getMethod(name, types);
                                cache.put(113091935, method);
                            }
                            // Invoked statically with value, position and key; the returned
                            // Character replaces the buffer slot.
                            decoded = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable caught) {
                            error = caught;
                            break failed;
                        }
                        buffer[index] = decoded;
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // The loop rereads state.index on every pass and nothing else here
                            // changes it, so progress depends on this second helper, which
                            // receives the state twice.
                            Object method = cache.get(1600820462);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.resolve(Gravity.getAbsoluteGravity(0, 0)
                                        + 33, (char) Color.alpha(0),
                                        656 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] nameOut = new Object[1];
                                decodeName(first, second, (byte) (second + 1), nameOut);
                                method = owner.getMethod((String) nameOut[0], Object.class, Object.class);
                                cache.put(1600820462, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable caught) {
                            error = caught;
                            break failed;
                        }
                        decodeState = (decodeCounter + 117) % 128;
                        continue;
                    }
                    // Unwrap reflection failures so the original exception surfaces
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                // Skips the four header slots, so a buffer of exactly four yields an empty string.
                out[0] = new String(buffer, 4, buffer.length - 4);
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        /**
         * Builds a short name from the byte table and stores it in {@code out[0]}.
         */
        private static void decodeName(short start, int count, short base, Object[] out) {
            // Output has count*4+1 bytes. The first is current itself and each later one adds the
            // next table entry, beginning at table index 4 - start*2.
            int length = count * 4;
            int tableIndex = 3 - start * 2;
            byte[] table = nameTable;
            int current = 106 - base * 3;
            byte[] result = new byte[length + 1];
            int position = -1;
            if (table == null) {
                current += length;
            }
            while (true) {
                position++;
                result[position] = (byte) current;
                tableIndex++;
                if (position == length) {
                    // This String constructor widens each byte to a char using the given high
                    // byte, here zero.
                    out[0] = new String(result, 0);
                    return;
                }
                current += table[tableIndex];
            }
        }

        /**
         * Sets the table and seed used by decodeName; runs from the static initialiser.
         */
        public static void initNameTable() {
            nameTable = new byte[]{};
            nameTableSeed = 249;
        }

        @Override
        @NonNull
        public String getValue() throws ValueProvider.DecodeException {
            // Providers are tried in list order; a DecodeException moves on to the next, while any
            // other exception propagates to the caller.
            Iterator<ValueProvider> iterator = providers.iterator();
            flowState = (flowCounter + 119) % 128;
            while (iterator.hasNext()) {
                int i = flowCounter + 29;
                flowState = i % 128;
                failed: {
                    ValueProvider.DecodeException lastError;
                    if (i % 2 == 0) {
                        ValueProvider provider = iterator.next();
                        try {
                            provider.getValue();
                        } catch (ValueProvider.DecodeException caught) {
                            lastError = caught;
                            break failed;
                        }
                        throw null;
                    }
                    ValueProvider provider = iterator.next();
                    try {
                        return provider.getValue();
                    } catch (ValueProvider.DecodeException caught) {
                        lastError = caught;
                    }
                }
                ServiceLocator.getInstance().getRuntimeState();
                TextUtils.getTrimmedLength("");
            }
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            // The sign of the packed position, shifted up by one, gives variant 0, 1 or 2; a
            // positive value gives 2.
            int variant = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1;
            Object[] out = new Object[1];
            decode("",
                    variant, out);
            // The interned text becomes the exception message when no provider succeeded,
            // including when none were added.
            String message = ((String) out[0]).intern();
            throw new ValueProvider.DecodeException(message);
        }

        /**
         * The unchecked cast lets any Throwable, checked ones included, leave a method that
         * declares none. The RuntimeException return type lets callers write throw rethrow(...),
         * though the method never returns.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Checked failure from getValue that carries either a message or a wrapped cause.
     */
    final class DecodeException extends Exception {
        public DecodeException(String message) {
            super(message);
        }

        public DecodeException(Throwable cause) {
            super(cause);
        }
    }
}
