/*
 * Builds the parameters for generating a key pair through Android's KeyPairGeneratorSpec, and
 * reports a provider name. createSpec fills a builder with the alias, an X.500 subject, a serial
 * number and a validity window, then hands the builder to configureKeyType to set the algorithm
 * and key size. Every literal string these methods use comes from decodeString. decodeString reads
 * the shared character table and key, and on first use resolves its helper methods into the shared
 * ReflectionCache map. The static initializer assigns both tables before any decode can run, and
 * several methods update the shared branch counters, whose parity picks between two code paths.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.security.KeyPairGeneratorSpec;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * Instances hold only the Context, while every table, key and counter is static and shared by all
 * instances.
 */
public final class KeyPairSpecFactory implements KeySpecSource {
    /**
     * Read by decodeName as a run of byte deltas and assigned by initNameTable.
     */
    private static byte[] nameTable = null;
    private static int nameSeed = 0;
    /**
     * Combined into every decoded character together with the cursor position and the per-call
     * key.
     */
    private static long stringKey;
    /**
     * Source characters for decodeString, and each call starts reading at the offset its caller
     * passes.
     */
    private static char[] stringTable;
    /**
     * Every update takes these values modulo 128, so they stay in 0..127, and decodeString uses
     * the parity of decodeCounter + 1 to choose how to index the table.
     */
    private static int decodeCounter;
    private static int decodeFlag;
    /**
     * Updated by createSpec, getProviderName, configureKeyType and getExpiryDate, always modulo
     * 128, and the even or odd sum selects between two paths in the first three.
     */
    private static int branchCounter;
    private static int branchFlag;
    /**
     * Used only as the Context handed to KeyPairGeneratorSpec.Builder.
     */
    @NonNull
    private final Context context;

    static {
        // Runs first so the name table exists before any reflective lookup needs to decode a
        // method name.
        initNameTable();
        decodeCounter = 0;
        decodeFlag = 1;
        branchCounter = 0;
        branchFlag = 1;
        // The string table and key must be in place before the first call to decodeString.
        initStringTable();
        // These results are discarded, and the block ends with branchCounter = (1 + 53) % 128 = 54
        // as the starting point for branch selection.
        View.MeasureSpec.getMode(0);
        ViewConfiguration.getScrollBarFadeDuration();
        ViewConfiguration.getMinimumFlingVelocity();
        branchCounter = (branchFlag + 53) % 128;
    }

    /**
     * Decoding starts only when a method is called, not here.
     */
    public KeyPairSpecFactory(@NonNull Context context) {
        this.context = context;
    }

    // Decodes a string from the character table; the reflective helpers it needs are resolved once and cached.
    private static void decodeString(char key, int length, int offset, Object[] result) {
        // Works in two passes over a cursor: the first fills decoded[] with one long per output
        // character, the second narrows each long to a char. Any Throwable from a reflective call
        // ends the loop and is rethrown below.
        try {
            DecodeCursor cursor = new DecodeCursor();
            long[] decoded = new long[length];
            cursor.index = 0;
            Throwable error;
            // The loop ends only when cursor.index reaches length. Nothing in this method raises
            // the index after the resets, so progress depends on the cursor call cached under
            // 1542414271.
            while (true) {
                int index = cursor.index;
                if (index >= length) {
                    char[] chars = new char[length];
                    cursor.index = 0;
                    while (true) {
                        int charIndex = cursor.index;
                        if (charIndex >= length) {
                            result[0] = new String(chars);
                            return;
                        }
                        decodeFlag = (decodeCounter + 101) % 128;
                        // The cast keeps the low 16 bits of each decoded long.
                        chars[charIndex] = (char) (int) decoded[charIndex];
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Map methodCache = ReflectionCache.methodCache;
                            // On a cache miss, the helper class is loaded through
                            // ReflectionCache.loadClass and its method is found by a name from
                            // decodeName. The Method is then stored, so later characters and later
                            // calls skip the lookup.
                            Object method = methodCache.get(1542414271);
                            if (method == null) {
                                int classId = 64 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                char classKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Class loaded = (Class) ReflectionCache.loadClass(classId, classKey,
                                        2037
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = loaded.getMethod((String) name[0], Object.class, Object.class);
                                methodCache.put(1542414271, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            error = e1;
                            break;
                        }
                    }
                    break;
                }
                // An even step reads the source character at offset % index, and an odd step reads
                // it at offset + index.
                int step = decodeCounter + 1;
                decodeFlag = step % 128;
                if (step % 2 == 0) {
                    char encoded = stringTable[offset % index];
                    Map methodCache;
                    Long mixed;
                    try {
                        // The first helper turns the table character into a Long, which the second
                        // helper combines with the position, stringKey and the per-call key.
                        Object[] args = {(int) encoded};
                        methodCache = ReflectionCache.methodCache;
                        Object method = methodCache.get(-223453388);
                        if (method == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class loaded = (Class) ReflectionCache.loadClass((elapsedCpuTime < 0L ? -1
                                    : elapsedCpuTime == 0L ? 0 : 1) + 32,
                                    (char) (TextUtils.lastIndexOf("", '0', 0) + 24462),
                                    2607 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            method = loaded.getMethod((String) name[0], int.class);
                            methodCache.put(-223453388, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                        mixed.longValue();
                    } catch (Throwable e1) {
                        error = e1;
                        break;
                    }
                    long position = cursor.index;
                    long keyValue = stringKey;
                    long decodedValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = keyValue;
                        args[1] = position;
                        args[0] = mixed;
                        // Reuses the map fetched for the first helper, and the method's parameter
                        // types, three longs then an int, match the order of args.
                        Object method = methodCache.get(-1073382973);
                        if (method == null) {
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class loaded = (Class) ReflectionCache.loadClass(34
                                    - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    (char) (TextUtils.getOffsetBefore("", 0) + 19927),
                                    1904 - View.MeasureSpec.getMode(0));
                            byte first = (byte) 0;
                            byte second = (byte) (first + 2);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second - 2), name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[4];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            parameterTypes[3] = int.class;
                            method = loaded.getMethod(methodName, parameterTypes);
                            methodCache.put(-1073382973, method);
                        }
                        decodedValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e1) {
                        error = e1;
                        break;
                    }
                    // Stored at index, which was read before the cursor call below.
                    decoded[index] = decodedValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object method = methodCache.get(1542414271);
                        if (method == null) {
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class loaded = (Class) ReflectionCache.loadClass(64
                                    - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                    (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    TextUtils.indexOf("", "", 0, 0) + 2036);
                            byte first = (byte) 0;
                            byte second = (byte) (first + 1);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second - 1), name);
                            method = loaded.getMethod((String) name[0], Object.class, Object.class);
                            methodCache.put(1542414271, method);
                        }
                        ((Method) method).invoke(null, args);
                        // continue moves on to the next character, while a caught Throwable falls
                        // through to the break with error set.
                        continue;
                    } catch (Throwable e1) {
                        error = e1;
                    }
                } else {
                    // Same three helper calls as the even path, and only the table index differs.
                    char encoded = stringTable[offset + index];
                    Map methodCache;
                    Long mixed;
                    try {
                        Object[] args = {(int) encoded};
                        methodCache = ReflectionCache.methodCache;
                        Object method = methodCache.get(-223453388);
                        if (method == null) {
                            Class loaded = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", "", 0) + 33,
                                    (char) (24461 - Drawable.resolveOpacity(0, 0)),
                                    android.os.Process.getGidForName("") + 2608);
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            method = loaded.getMethod((String) name[0], int.class);
                            methodCache.put(-223453388, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                        mixed.longValue();
                    } catch (Throwable e1) {
                        error = e1;
                        break;
                    }
                    long position = cursor.index;
                    long keyValue = stringKey;
                    long decodedValue;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = keyValue;
                        args[1] = position;
                        args[0] = mixed;
                        Object method = methodCache.get(-1073382973);
                        if (method == null) {
                            Class loaded = (Class) ReflectionCache.loadClass(Color.alpha(0) + 33,
                                    (char) (19927 - TextUtils.getOffsetAfter("", 0)), 1904 - KeyEvent.getDeadChar(0, 0));
                            byte first = (byte) 0;
                            byte second = (byte) (first + 2);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second - 2), name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[4];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            parameterTypes[3] = int.class;
                            method = loaded.getMethod(methodName, parameterTypes);
                            methodCache.put(-1073382973, method);
                        }
                        decodedValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e1) {
                        error = e1;
                        break;
                    }
                    decoded[index] = decodedValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object method = methodCache.get(1542414271);
                        if (method == null) {
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class loaded = (Class) ReflectionCache.loadClass((convertQuartSecToDecDegrees > 0.0 ? 1
                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 64,
                                    (char) TextUtils.getOffsetBefore("", 0), View.resolveSize(0, 0) + 2036);
                            byte first = (byte) 0;
                            byte second = (byte) (first + 1);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second - 1), name);
                            method = loaded.getMethod((String) name[0], Object.class, Object.class);
                            methodCache.put(1542414271, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e1) {
                        error = e1;
                    }
                }
                break;
            }
            // Method.invoke wraps failures in InvocationTargetException, so the underlying cause
            // is thrown when one exists, and the Throwable itself otherwise.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions leave this method even though it declares no throws
            // clause.
            throw rethrow(undeclared);
        }
    }

    // Decodes a reflective member name from the byte table.
    private static void decodeName(int offset, int base, short count, Object[] result) {
        // Produces count * 3 + 1 bytes. The first byte is 116 - 2 * base, and each later byte
        // subtracts the next table byte, starting at offset * 3 + 4. Every call in decodeString
        // passes count 0, so it returns after one byte without reading the table, and the
        // resulting names differ only through base (0, 1 or 2).
        int value = 116 - base * 2;
        int last = count * 3;
        int position = offset * 3 + 4;
        byte[] table = nameTable;
        byte[] bytes = new byte[last + 1];
        int index = -1;
        // Without a table, the read position moves forward by one and the starting value is
        // reduced by the old position.
        if (table == null) {
            int next = position;
            next++;
            index = -1;
            value = -position + value;
            position = next;
        }
        while (true) {
            index++;
            bytes[index] = (byte) value;
            if (index == last) {
                // This constructor uses high byte 0, so each byte becomes a char from 0 to 255.
                result[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[position];
            position++;
            value = -delta + value;
        }
    }

    @NonNull
    private static Date getExpiryDate() {
        // Advances the shared counters before and after the date is computed.
        branchFlag = (branchCounter + 7) % 128;
        Calendar expiryDate = Calendar.getInstance();
        // Calendar field 1 is YEAR, so the expiry is thirty years after the current time.
        expiryDate.add(1, 30);
        Date expiry = expiryDate.getTime();
        int step = branchFlag + 19;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            int unused = 3 / 0;
        }
        return expiry;
    }

    /**
     * Assigns the table and key that every decodeString call reads, and the static initializer
     * calls it before any decode.
     */
    public static void initStringTable() {
        stringTable = new char[]{};
        stringKey = 7957941579819150382L;
    }

    /**
     * Assigns the table decodeName reads, and the static initializer calls it first.
     */
    public static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 232;
    }

    /**
     * Suppresses the lint constant check because setKeyType receives a runtime string. The parity
     * of branchCounter + 1 picks the path. On the odd path, when the pressed-state duration is
     * below 65536 ms, each >> 16 yields 0, so the type name is decoded with key 0, length 3 and
     * offset 0, and the key size is 2048 bits.
     */
    @SuppressLint("WrongConstant")
    private static void configureKeyType(@NonNull KeyPairGeneratorSpec.Builder specBuilder) throws KeyProvider.ResponseException {
        int step = branchCounter + 1;
        branchFlag = step % 128;
        int parity = step % 2;
        try {
            if (parity == 0) {
                char key = (char) (ViewConfiguration.getPressedStateDuration() << 108);
                int length = 4 / (ViewConfiguration.getPressedStateDuration() >> 4);
                int offset = ViewConfiguration.getLongPressTimeout() >>> 55;
                Object[] keyType = new Object[1];
                decodeString(key, length, offset, keyType);
                // setKeyType throws NoSuchAlgorithmException for a type it does not support, which
                // the catch below handles.
                specBuilder.setKeyType(((String) keyType[0]).intern()).setKeySize(11708);
            } else {
                char key = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
                int length = 3 - (ViewConfiguration.getPressedStateDuration() >> 16);
                int offset = ViewConfiguration.getLongPressTimeout() >> 16;
                Object[] keyType = new Object[1];
                decodeString(key, length, offset, keyType);
                specBuilder.setKeyType(((String) keyType[0]).intern()).setKeySize(2048);
            }
            return;
        } catch (NoSuchAlgorithmException e) {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char key = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 32742);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int length = 22 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
            int offset = 15 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            Object[] message = new Object[1];
            decodeString(key, length, offset, message);
            String errorMessage = ((String) message[0]).intern();
            throw new KeyProvider.ResponseException(errorMessage);
        }
    }

    @Override
    @NonNull
    public final AlgorithmParameterSpec createSpec(@NonNull String subjectCommonName) throws KeyProvider.ResponseException {
        // Taken before the expiry is computed, so the start date comes first.
        Date startDate = Calendar.getInstance().getTime();
        Context context = this.context;
        // The alias is the caller's name, the same value that fills the subject below.
        KeyPairGeneratorSpec.Builder specBuilder = new KeyPairGeneratorSpec.Builder(context).setAlias(subjectCommonName);
        // With the usual ViewConfiguration values below 65536, each >> 16 is 0, giving key 0,
        // length 12 and offset 3 for the subject format.
        char key = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        int length = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 12;
        int offset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 3;
        Object[] subjectFormat = new Object[1];
        decodeString(key, length, offset, subjectFormat);
        // Both placeholders receive subjectCommonName. X500Principal throws
        // IllegalArgumentException if the result is not a valid distinguished name, for example
        // when the name contains unescaped separator characters.
        String subject = String.format(((String) subjectFormat[0]).intern(), subjectCommonName, subjectCommonName);
        KeyPairGeneratorSpec.Builder configuredBuilder = specBuilder.setSubject(new X500Principal(subject))
                .setSerialNumber(BigInteger.ONE).setStartDate(startDate).setEndDate(getExpiryDate());
        // Key type and size go onto the same builder just before build, and this call can throw
        // ResponseException before any spec exists.
        configureKeyType(configuredBuilder);
        KeyPairGeneratorSpec spec = configuredBuilder.build();
        int step = branchCounter + 101;
        branchFlag = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return spec;
    }

    /**
     * Decodes at offset Color.green(0) = 0. On the even path the length is 2 +
     * signum(elapsedRealtime()), which is 3 on any device that has been running for more than a
     * millisecond, and the result is interned before it is returned.
     */
    @Override
    @NonNull
    public final String getProviderName() {
        int step = branchFlag + 13;
        branchCounter = step % 128;
        Object decoded;
        if (step % 2 != 0) {
            char key = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 103);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int length = 3 >>> (elapsedRealtime < 1L ? -1 : elapsedRealtime == 1L ? 0 : 1);
            int green = Color.green(0);
            Object[] result = new Object[1];
            decodeString(key, length, green, result);
            decoded = result[0];
        } else {
            char key = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int length = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 2;
            int green = Color.green(0);
            Object[] result = new Object[1];
            decodeString(key, length, green, result);
            decoded = result[0];
        }
        String providerName = ((String) decoded).intern();
        // The counters move again after decoding, so the next call's parity depends on this one.
        branchFlag = (branchCounter + 83) % 128;
        return providerName;
    }

    /**
     * The cast to the type parameter erases to Throwable, so the compiler accepts throwing a
     * checked exception undeclared. The RuntimeException return type lets callers write throw
     * rethrow(...) to end control flow.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
