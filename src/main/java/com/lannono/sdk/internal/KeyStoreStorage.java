/*
 * Implements the key-existence and key-deletion operations of CSXStorage on a
 * java.security.KeyStore that each constructor call loads into a static field shared by all
 * instances. loadKeyStore gets the keystore type name by running decryptBlock, a 16-round Feistel
 * decoding over int blocks whose round helpers are called by reflection. Reflected methods are
 * found through ClassResolver. Their names are rebuilt from nameData by decryptString, and each
 * Method is cached in ClassResolver.methodCache under a fixed int key. Static counters advance
 * modulo 128 on each call, and the parity of some sums selects branches.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.crypto.CSXStorage;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;

abstract class KeyStoreStorage implements CSXStorage {
    /**
     * Byte source that decryptString reads to rebuild method names. The static block replaces the
     * null set here, because declaration initializers run before the static block.
     */
    private static byte[] nameData = null;
    private static int nameSeed;
    /**
     * Shared by all instances, and each new KeyStoreStorage replaces it with a freshly loaded
     * keystore. Earlier instances then also use the new one.
     */
    static KeyStore keyStore;
    /**
     * roundState, roundCheck, flowState and flowCheck start non-negative and are only set to
     * (value + positive constant) % 128, so they stay in 0 to 127. Parities derived from them
     * select branches in decryptBlock, loadKeyStore and keyDelete.
     */
    private static int roundState;
    private static int roundCheck;
    private static int flowState;
    private static int flowCheck;
    /**
     * Round keys for decryptBlock. Each one is passed through a reflected int-to-int method before
     * it is used.
     */
    private static int[] cipherKeys;

    static {
        // Runs after the field initializers, so initStrings overwrites the nameSeed set here and
        // the null nameData. decryptString needs these values before it decodes any name.
        nameSeed = 0;
        initStrings();
        roundState = 0;
        roundCheck = 1;
        flowState = 0;
        flowCheck = 1;
        cipherKeys = new int[]{};
    }

    // Decrypts the block-encoded string in data and stores its first origLength chars in results[0].
    private static void decryptBlock(int[] data, int origLength, Object[] results) {
        // Any Throwable, checked ones included, leaves through sneakyThrow, so callers receive it
        // undeclared. Reflective failures are recorded in error and handled once, after the
        // labelled blocks.
        try {
            // Working state: word0 is the block index into data, and word1 and word2 hold the left
            // and right halves of the current block.
            IntTransformUtil intTransformUtil = new IntTransformUtil();
            char[] tmp = new char[4];
            // Each int of data yields two chars (its high and low 16 bits), so the buffer holds
            // data.length * 2 chars before it is cut to origLength.
            char[] cipherChars = new char[data.length * 2];
            int[] keys = cipherKeys;
            Throwable error;
            decrypt: {
                // First pass maps every cipher key through the reflected int method cached under
                // -1653265395. The array it produces only sets the length of keys2.
                if (keys != null) {
                    int length = keys.length;
                    int[] keys1 = new int[length];
                    for (int i = 0; i < length; i++) {
                        int key = keys[i];
                        int intValue;
                        try {
                            Object[] args = {key};
                            Map methodCache = ClassResolver.methodCache;
                            // On a cache miss, the declaring class comes from
                            // ClassResolver.resolveClass and the name comes from decryptString.
                            // The Method is then cached, so later keys skip resolution.
                            Object method = methodCache.get(-1653265395);
                            if (method == null) {
                                Class resolved = (Class) ClassResolver.resolveClass(54 - TextUtils.indexOf("", "", 0),
                                        (char) (ViewConfiguration.getTapTimeout() >> 16),
                                        (android.os.Process.getThreadPriority(0) + 20 >> 6) + 790);
                                byte offset = (byte) (nameSeed & 3);
                                byte count = (byte) (offset - 1);
                                Object[] name = new Object[1];
                                // initStrings sets nameSeed to 29, so offset is 29 & 3 = 1 and
                                // count is 0. decryptString therefore builds a one-character name
                                // without reading nameData.
                                decryptString(offset, count, (byte) count, name);
                                method = resolved.getMethod((String) name[0], int.class);
                                methodCache.put(-1653265395, method);
                            }
                            // On failure the Throwable is kept in error and the decrypt block is
                            // left, so no decoding happens.
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break decrypt;
                        }
                        keys1[i] = intValue;
                    }
                    keys = keys1;
                }
                int length = keys.length;
                int[] keys2 = new int[length];
                int[] keys3 = cipherKeys;
                if (keys3 != null) {
                    // Second pass over cipherKeys with the same reflected mapping. Its results are
                    // copied into keys2 and become the round keys actually used.
                    roundCheck = (roundState + 61) % 128;
                    int length1 = keys3.length;
                    int[] keys4 = new int[length1];
                    int j = 0;
                    while (j < length1) {
                        int key = keys3[j];
                        int intValue;
                        try {
                            Object[] args = {key};
                            Map methodCache = ClassResolver.methodCache;
                            Object method = methodCache.get(-1653265395);
                            if (method == null) {
                                int classIndex = 54 - Color.green(0);
                                char classKey = (char) (TextUtils.lastIndexOf("", '0') + 1);
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class resolved = (Class) ClassResolver.resolveClass(classIndex, classKey,
                                        (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 789);
                                byte offset = (byte) (nameSeed & 3);
                                byte count = (byte) (offset - 1);
                                Object[] name = new Object[1];
                                decryptString(offset, count, (byte) count, name);
                                method = resolved.getMethod((String) name[0], int.class);
                                methodCache.put(-1653265395, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break decrypt;
                        }
                        keys4[j] = intValue;
                        j++;
                        roundState = (roundCheck + 73) % 128;
                    }
                    roundCheck = (roundState + 59) % 128;
                    keys3 = keys4;
                }
                // Copies exactly as many entries as the first pass produced, so both passes must
                // yield arrays of the same size.
                System.arraycopy(keys3, 0, keys2, 0, length);
                // The block index starts at 0. This method assigns word0 nowhere else, so moving
                // to the next block depends on the reflected per-block call below.
                intTransformUtil.word0 = 0;
                blocks: while (true) {
                    int index = intTransformUtil.word0;
                    if (index < data.length) {
                        int word = data[index];
                        // Splits two consecutive ints into four chars and rebuilds the halves. For
                        // example, data[index] = 0x00410042 gives c = 0x0041, c1 = 0x0042 and
                        // word1 = 0x00410042. Because data[index + 1] is read, data needs an even
                        // length.
                        char c = tmp[0] = (char) (word >> 16);
                        char c1 = tmp[1] = (char) word;
                        char c2 = tmp[2] = (char) (data[index + 1] >> 16);
                        index++;
                        char c3 = tmp[3] = (char) data[index];
                        intTransformUtil.word1 = (c << 16) + c1;
                        intTransformUtil.word2 = (c2 << 16) + c3;
                        // Keys are applied in reversed order for each block and reversed back
                        // after it, so keys2 is unchanged between blocks.
                        IntTransformUtil.reverse(keys2);
                        int round = 0;
                        // Each round XORs word1 with a round key and passes roundFunction of it,
                        // together with the state object, to the reflected method cached under
                        // -1560409777. The halves are then swapped, and that method's return
                        // becomes the new word2.
                        while (round < 16) {
                            int state = roundState + 85;
                            roundCheck = state % 128;
                            // The even branch adds 108 to round, which ends the loop after one
                            // round. roundState does not change inside this loop, so one parity
                            // holds for all rounds. With roundState at its initial 0 the sum is
                            // 85, which is odd, so all 16 rounds run.
                            if (state % 2 == 0) {
                                int intVal = IntTransformUtil.roundFunction(intTransformUtil.word1 ^= keys2[round]);
                                int intValue;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = intTransformUtil;
                                    args[2] = intTransformUtil;
                                    args[1] = intVal;
                                    args[0] = intTransformUtil;
                                    Map methodCache = ClassResolver.methodCache;
                                    Object method = methodCache.get(-1560409777);
                                    if (method == null) {
                                        Class resolved = (Class) ClassResolver.resolveClass(52
                                                - ImageFormat.getBitsPerPixel(0),
                                                (char) (View.MeasureSpec.getMode(0) + 53190),
                                                2247 - (ViewConfiguration.getScrollBarSize() >> 8));
                                        // Offset 2 with count 0 again gives a one-character name,
                                        // built without reading nameData.
                                        byte offset = (byte) 2;
                                        byte count = (byte) (offset - 2);
                                        Object[] name = new Object[1];
                                        decryptString(offset, count, (byte) count, name);
                                        method = resolved.getMethod((String) name[0], Object.class, int.class,
                                                Object.class, Object.class);
                                        methodCache.put(-1560409777, method);
                                    }
                                    intValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    error = t;
                                    break blocks;
                                }
                                intTransformUtil.word1 = intTransformUtil.word2;
                                intTransformUtil.word2 = intValue;
                                round += 108;
                                continue;
                            }
                            int intVal1 = IntTransformUtil.roundFunction(intTransformUtil.word1 ^= keys2[round]);
                            int intValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = intTransformUtil;
                                args[2] = intTransformUtil;
                                args[1] = intVal1;
                                args[0] = intTransformUtil;
                                Map methodCache = ClassResolver.methodCache;
                                Object method = methodCache.get(-1560409777);
                                if (method == null) {
                                    Class resolved = (Class) ClassResolver.resolveClass(53
                                            + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                            (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 53190),
                                            Drawable.resolveOpacity(0, 0) + 2247);
                                    byte offset = (byte) 2;
                                    byte count = (byte) (offset - 2);
                                    Object[] name = new Object[1];
                                    decryptString(offset, count, (byte) count, name);
                                    method = resolved.getMethod((String) name[0], Object.class, int.class,
                                            Object.class, Object.class);
                                    methodCache.put(-1560409777, method);
                                }
                                intValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                error = t;
                                break blocks;
                            }
                            intTransformUtil.word1 = intTransformUtil.word2;
                            intTransformUtil.word2 = intValue;
                            round++;
                        }
                        // Undoes the last swap, then applies the remaining two keys: the new right
                        // half is the old left XOR keys2[16], and the new left half is the old
                        // right XOR keys2[17]. keys2 therefore needs at least 18 entries.
                        int left = intTransformUtil.word1;
                        int right = intTransformUtil.word1 = intTransformUtil.word2;
                        intTransformUtil.word2 = left;
                        int newRight = left ^ keys2[16];
                        intTransformUtil.word2 = newRight;
                        int newLeft = right ^ keys2[17];
                        intTransformUtil.word1 = newLeft;
                        // Unsigned shifts split each half back into two 16-bit chars, high half
                        // first.
                        tmp[0] = (char) (newLeft >>> 16);
                        tmp[1] = (char) newLeft;
                        tmp[2] = (char) (newRight >>> 16);
                        tmp[3] = (char) newRight;
                        IntTransformUtil.reverse(keys2);
                        // A block read from data[i] and data[i + 1] fills chars 2i to 2i + 3, the
                        // same positions that its input ints cover.
                        int blockIndex = intTransformUtil.word0;
                        cipherChars[blockIndex * 2] = tmp[0];
                        cipherChars[blockIndex * 2 + 1] = tmp[1];
                        cipherChars[blockIndex * 2 + 2] = tmp[2];
                        cipherChars[blockIndex * 2 + 3] = tmp[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = intTransformUtil;
                            args[0] = intTransformUtil;
                            Map methodCache = ClassResolver.methodCache;
                            // Per-block step, resolved once under key 744503749 and given the
                            // state object as both arguments. On success the loop continues with
                            // whatever value word0 then holds.
                            Object method = methodCache.get(744503749);
                            if (method == null) {
                                Class resolved = (Class) ClassResolver.resolveClass(33 - TextUtils.indexOf("", "", 0),
                                        (char) (43915 - TextUtils.lastIndexOf("", '0', 0)),
                                        3130 - TextUtils.indexOf("", "", 0, 0));
                                byte offset = (byte) 0;
                                byte count = (byte) offset;
                                Object[] name = new Object[1];
                                decryptString(offset, count, (byte) count, name);
                                method = resolved.getMethod((String) name[0], Object.class, Object.class);
                                methodCache.put(744503749, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable t) {
                            error = t;
                            break blocks;
                        }
                    }
                    // Reached only when word0 is at or past data.length. origLength must not
                    // exceed data.length * 2, or the String constructor throws.
                    results[0] = new String(cipherChars, 0, origLength);
                    return;
                }
            }
            // Method.invoke wraps the target's exception in InvocationTargetException, so the
            // cause is rethrown when there is one. Otherwise the recorded Throwable is rethrown.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Decodes a method name from nameData into out[0].
    private static void decryptString(int base, int lengthFactor, byte offset, Object[] out) {
        // Builds lengthFactor * 3 + 1 bytes. The first byte is 111 - base, and each later byte
        // adds the next nameData byte, starting at offset * 2 + 4. For example, lengthFactor 1 and
        // offset 1 give 4 bytes built from nameData[6], [7] and [8]. lengthFactor 0 gives one byte
        // and reads nothing.
        byte[] source = nameData;
        int pos = offset * 2 + 4;
        int value = 111 - base;
        int length = lengthFactor * 3 + 1;
        byte[] chars = new byte[length];
        int index;
        // When nameData is null, only the start value (length + pos) and the starting position
        // change.
        if (source == null) {
            value = length + pos;
            pos++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            chars[index] = (byte) value;
            if (++index == length) {
                // String(byte[], int) takes each byte as the low 8 bits of a char whose high byte
                // is 0.
                out[0] = new String(chars, 0);
                return;
            }
            value += source[pos];
            pos++;
        }
    }

    /**
     * Creates the KeyStore whose type name decryptBlock decodes and loads it with no input stream.
     * Any of the four checked keystore exceptions is wrapped in KeystoreAccessException.
     */
    private static KeyStore loadKeyStore() {
        flowState = (flowCheck + 73) % 128;
        KeyStore instance;
        try {
            int[] encodedType = {};
            float length = PointF.length(0.0F, 0.0F);
            // PointF.length(0, 0) is 0, so the sign term is 0 and typeLength is 15, the number of
            // decoded chars kept.
            int typeLength = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 15;
            Object[] type = new Object[1];
            decryptBlock(encodedType, typeLength, type);
            // intern returns the canonical String instance for the decoded type name.
            instance = KeyStore.getInstance(((String) type[0]).intern());
            instance.load(null);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            throw new KeystoreAccessException("Could not access Keystore", e);
        }
        // With the initial counters, flowState becomes (1 + 73) % 128 = 74 and state becomes 145.
        // That is odd, so the instance is returned and flowCheck becomes 17.
        int state = flowState + 71;
        flowCheck = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return instance;
    }

    /**
     * KeystoreAccessException from loading propagates unchecked, so construction fails when the
     * keystore cannot be opened.
     */
    public KeyStoreStorage() {
        super();
        keyStore = KeyStoreStorage.loadKeyStore();
    }

    @Override // com.lannono.crypto.CSXStorage
    public void keyDelete(String keyLabel) {
        // Continuing that trace, flowCheck 17 gives state 42, which is even. An existing alias is
        // then deleted, and flowCheck ends at (42 + 87) % 128 = 1.
        int state = flowCheck + 25;
        flowState = state % 128;
        int parity = state % 2;
        delete: {
            try {
                if (parity == 0) {
                    // A missing alias returns early without updating flowCheck. A
                    // KeyStoreException is swallowed, so callers cannot tell a failed delete from
                    // a completed one.
                    if (keyStore.containsAlias(keyLabel)) {
                        keyStore.deleteEntry(keyLabel);
                        break delete;
                    }
                    return;
                }
                keyStore.containsAlias(keyLabel);
            } catch (KeyStoreException e) {
                return;
            }
            throw null;
        }
        flowCheck = (flowState + 87) % 128;
    }

    @Override // com.lannono.crypto.CSXStorage
    public boolean keyLabelExists(String keyLabel) {
        // Returns false both for an absent alias and when the keystore throws KeyStoreException.
        // The counter updates do not affect the result.
        flowState = (flowCheck + 7) % 128;
        boolean containsAlias;
        try {
            containsAlias = keyStore.containsAlias(keyLabel);
        } catch (KeyStoreException e) {
            return false;
        }
        flowState = (flowCheck + 1) % 128;
        return containsAlias;
    }

    /**
     * Public and callable again. It resets nameData and nameSeed, which are read on every cache
     * miss in decryptBlock.
     */
    public static void initStrings() {
        nameData = new byte[]{};
        nameSeed = 29;
    }

    /**
     * The cast to the type variable is unchecked under erasure, so any Throwable propagates
     * without a throws clause. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...); the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
