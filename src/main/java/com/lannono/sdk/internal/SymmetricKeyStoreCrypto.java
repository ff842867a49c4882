/*
 * Wraps Android Keystore symmetric keys for key creation, support probing, encryption and
 * decryption, using the keyStore inherited from KeyStoreCrypto. keyCreate passes its arguments
 * through dispatchKeyParams into buildKeySpec, generates the key under an alias and, when strong
 * mode is requested, reads back KeyInfo to check for secure hardware, retrying at most once
 * without StrongBox. encrypt writes the cipher's IV ahead of the ciphertext, and decrypt must read
 * that IV back through createIvSpec before it starts reading ciphertext. Provider names and
 * reflective method names come from decodeChars and decodeString, and resolved Method objects are
 * cached in ClassResolver.methodCache under integer keys. The static counter fields are rewritten
 * by most methods and shared by every instance and thread.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The overridden keystore operations report failure as null or false instead of throwing: decrypt
 * and encrypt catch the checked exceptions they list, and keyCreate catches any Exception.
 */
public final class SymmetricKeyStoreCrypto extends KeyStoreCrypto {
    private static int decodeSeed;
    /**
     * Byte deltas read by decodeString; assigned in initStatics.
     */
    private static byte[] decodeTable;
    /**
     * Mod-128 counters rewritten by decodeChars, where their parity picks a loop start or branch.
     */
    private static int counterA;
    private static int counterB;
    /**
     * Mod-128 counters rewritten by most instance methods and by buildKeySpec and createIvSpec;
     * their parity picks between branches.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Source characters that decodeChars maps, slices and transforms.
     */
    private static char[] encodedChars;

    static {
        // Runs first so decodeTable is assigned before any decodeString call.
        initStatics();
        counterB = 0;
        counterA = 1;
        stateA = 0;
        stateB = 1;
        encodedChars = new char[]{};
    }

    // Builds the keystore spec for an encrypt/decrypt key.
    private static Object buildKeySpec(Object[] params) {
        // The array order is fixed: alias, block modes, paddings, key size, StrongBox flag. It
        // matches the arrays built in createKeySpec and keyCreate, and a different element type
        // fails the casts or unboxing here.
        String alias = (String) params[0];
        String blockModes = (String) params[1];
        String encryptionPaddings = (String) params[2];
        int keySize = ((Number) params[3]).intValue();
        boolean requestStrongBox = (Boolean) params[4];

        KeyGenParameterSpec.Builder builder;
        // The key may both encrypt and decrypt. Randomized encryption makes the keystore refuse
        // caller-supplied IVs when encrypting, so encrypt lets the cipher choose the IV and reads
        // it back with getIV.
        builder = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                .setBlockModes(blockModes)
                .setEncryptionPaddings(encryptionPaddings)
                .setRandomizedEncryptionRequired(true)
                .setKeySize(keySize);
        stateA = (stateB + 67) % 128;
        if (stateA % 2 != 0) {
            int i = 81 / 0;
            if (requestStrongBox) {
                builder.setIsStrongBoxBacked(true);
            }
        } else if (requestStrongBox) {
            // StrongBox is requested only when the flag is set; a device without it makes key
            // generation throw StrongBoxUnavailableException, which keyCreate handles by retrying
            // without it.
            builder.setIsStrongBoxBacked(true);
        }
        KeyGenParameterSpec spec = builder.build();
        stateB = (stateA + 105) % 128;
        if (stateB % 2 == 0) {
            throw null;
        }
        return spec;
    }

    /**
     * Boxes the arguments in the order buildKeySpec expects and sends them through
     * dispatchKeyParams.
     */
    private static AlgorithmParameterSpec createKeySpec(String param1, String param2, String param3, int param4, boolean param5) throws InvalidAlgorithmParameterException {
        Object[] params = {param1, param2, param3, param4, param5};
        return (AlgorithmParameterSpec) dispatchKeyParams(params, 1709951759, -1709951759, param4);
    }

    // Decodes a string from the character table; the character transforms are resolved reflectively and cached.
    private static void decodeChars(boolean z, int[] iArr, String str, Object[] objArr) {
        try {
            // ISO-8859-1 turns each char of str into exactly one byte; each byte then acts as a
            // per-position flag in the second pass, where a byte equal to 1 selects a different
            // transform.
            byte[] b = str != null ? str.getBytes("ISO-8859-1") : null;
            DecodeCursor c = new DecodeCursor();
            // iArr holds, in order, the start offset into the mapped characters, the output
            // length, a value subtracted from every char, and a rotation amount.
            int i = iArr[0];
            int i2 = iArr[1];
            int i3 = iArr[2];
            int i4 = iArr[3];
            char[] cArr = encodedChars;
            // First pass: every character of encodedChars goes through a static method that takes
            // one int, resolved once and cached under its key.
            if (cArr != null) {
                counterB = (counterA + 121) % 128;
                int length = cArr.length;
                char[] mapped = new char[length];
                for (int x = (counterB % 2 != 0) ? 1 : 0; x < length; x++) {
                    counterA = (counterB + 5) % 128;
                    Map cache = ClassResolver.methodCache;
                    Object method = cache.get(-128791287);
                    if (method == null) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class type = (Class) ClassResolver.resolve(View.MeasureSpec.makeMeasureSpec(0, 0) + 59,
                                (char) (12549 - View.resolveSize(0, 0)),
                                1726 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                        Object[] name = new Object[1];
                        decodeString((byte) 0, (byte) 0, (byte) 1, name);
                        method = type.getMethod((String) name[0], int.class);
                        cache.put(-128791287, method);
                    }
                    mapped[x] = (Character) ((Method) method).invoke(null, new Object[]{(int) cArr[x]});
                }
                cArr = mapped;
            }
            char[] copy = new char[i2];
            char last = '\0';
            // Takes i2 characters starting at offset i; arraycopy throws if that range runs past
            // the array.
            System.arraycopy(cArr, i, copy, 0, i2);
            // Second pass: each character is transformed together with the previous output
            // character, so every result depends on the one before it.
            if (b != null) {
                counterA = (counterB + 7) % 128;
                char[] copy2 = new char[i2];
                c.index = 0;
                while (c.index < i2) {
                    int idx = c.index;
                    if (b[idx] == 1) {
                        counterA = (counterB + 65) % 128;
                        if (counterA % 2 == 0) {
                            Map cache = ClassResolver.methodCache;
                            Object method = cache.get(1469146687);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class type = (Class) ClassResolver.resolve((maxVolume > 0.0F ? 1
                                                : maxVolume == 0.0F ? 0 : -1) + 50,
                                        (char) (TextUtils.getCapsMode("", 0, 0) + 49163),
                                        2300 - TextUtils.indexOf("", "", 0));
                                Object[] name = new Object[1];
                                decodeString((byte) 0, (byte) 0, (byte) 0, name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                cache.put(1469146687, method);
                            }
                            copy2[idx] = (Character) ((Method) method).invoke(null, new Object[]{(int) copy[idx], (int) last});
                            int i5 = 1 / 0;
                        } else {
                            Map cache = ClassResolver.methodCache;
                            Object method = cache.get(1469146687);
                            if (method == null) {
                                Class type = (Class) ClassResolver.resolve(51
                                                - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        (char) (49163 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                                        2300 - (ViewConfiguration.getTouchSlop() >> 8));
                                Object[] name = new Object[1];
                                decodeString((byte) 0, (byte) 0, (byte) 0, name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                cache.put(1469146687, method);
                            }
                            // Flag byte 1 and any other flag value use differently cached methods,
                            // but both get the current character and the previous output
                            // character.
                            copy2[idx] = (Character) ((Method) method).invoke(null, new Object[]{(int) copy[idx], (int) last});
                        }
                    } else {
                        Map cache = ClassResolver.methodCache;
                        Object method = cache.get(867513060);
                        if (method == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            Class type = (Class) ClassResolver.resolve(54 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                    (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                    (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1283);
                            Object[] name = new Object[1];
                            decodeString((byte) 0, (byte) 0, (byte) 8, name);
                            method = type.getMethod((String) name[0], int.class, int.class);
                            cache.put(867513060, method);
                        }
                        copy2[idx] = (Character) ((Method) method).invoke(null, new Object[]{(int) copy[idx], (int) last});
                    }
                    // Carries this output character into the next position's transform.
                    last = copy2[c.index];
                    // Advances the cursor.
                    Map cache = ClassResolver.methodCache;
                    Object method = cache.get(-148192660);
                    if (method == null) {
                        int first = 43 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        Class type = (Class) ClassResolver.resolve(first,
                                (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 11369),
                                1239 - ImageFormat.getBitsPerPixel(0));
                        Object[] name = new Object[1];
                        decodeString((byte) 0, (byte) 0, (byte) 6, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        cache.put(-148192660, method);
                    }
                    ((Method) method).invoke(null, new Object[]{c, c});
                }
                copy = copy2;
            }
            if (i4 > 0) {
                counterB = (counterA + 85) % 128;
                if (counterB % 2 != 0) {
                    char[] copy3 = new char[i2];
                    System.arraycopy(copy, 0, copy3, 0, i2);
                    System.arraycopy(copy3, 0, copy, i2 % i4, i4);
                    System.arraycopy(copy3, i4, copy, 1, i2 - i4);
                } else {
                    // Rotates left by i4: the first i4 characters move to the end. Example:
                    // "abcde" with i4 = 2 becomes "cdeab".
                    char[] copy3 = new char[i2];
                    System.arraycopy(copy, 0, copy3, 0, i2);
                    System.arraycopy(copy3, 0, copy, i2 - i4, i4);
                    System.arraycopy(copy3, i4, copy, 0, i2 - i4);
                }
            }
            // Reverses the characters when z is set, e.g. "abc" becomes "cba".
            if (z) {
                counterB = (counterA + 115) % 128;
                char[] copy3 = new char[i2];
                c.index = 0;
                while (true) {
                    int i6 = c.index;
                    if (i6 >= i2) {
                        break;
                    }
                    copy3[i6] = copy[(i2 - i6) - 1];
                    c.index = i6 + 1;
                }
                copy = copy3;
            }
            if (i3 > 0) {
                c.index = 0;
                while (c.index < i2) {
                    counterB = (counterA + 125) % 128;
                    if (counterB % 2 != 0) {
                        copy[c.index] = (char) (copy[c.index] - iArr[2]);
                    } else {
                        // Subtracts iArr[2] from each character, e.g. 'd' (100) minus 3 gives 'a'
                        // (97).
                        copy[c.index] = (char) (copy[c.index] - iArr[2]);
                        c.index++;
                    }
                }
            }
            // The caller reads the decoded string from the first slot of objArr.
            objArr[0] = new String(copy);
        } catch (Throwable th) {
            // Reflective calls wrap failures in InvocationTargetException; rethrowing the cause
            // surfaces the underlying exception instead.
            Throwable cause = th.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(th);
        }
    }

    // Reads the IV that precedes the ciphertext.
    private static AlgorithmParameterSpec createIvSpec(ByteArrayInputStream inputStream, String str, int i) throws InvalidAlgorithmParameterException {
        if (str.equals("GCM")) {
            stateB = (stateA + 37) % 128;
            if (stateB % 2 == 0) {
                byte[] bArr = new byte[97];
                inputStream.read(bArr, 0, bArr.length);
                if (Build.VERSION.SDK_INT < 121) {
                    throw new InvalidAlgorithmParameterException("Unsupported API level");
                }
                GCMParameterSpec gCMParameterSpec = new GCMParameterSpec(128, bArr);
                return gCMParameterSpec;
            }
            // GCM carries a 12-byte nonce and a 128-bit tag; the length read here must equal the
            // IV length that encrypt wrote.
            byte[] bArr = new byte[12];
            // Reading advances the stream past the IV, so CipherInputStream in decrypt sees only
            // the ciphertext that follows.
            inputStream.read(bArr, 0, bArr.length);
            GCMParameterSpec gCMParameterSpec = new GCMParameterSpec(128, bArr);
            return gCMParameterSpec;
        }
        // Other modes use an IV as long as the cipher block size passed in by decrypt, e.g. 16
        // bytes for AES-CBC.
        byte[] bArr = new byte[i];
        inputStream.read(bArr, 0, bArr.length);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(bArr);
        stateB = (stateA + 119) % 128;
        return ivParameterSpec;
    }

    /**
     * Forwards its four arguments to a static method that takes long, long, long and int, resolved
     * reflectively with a name from decodeString, and unboxes the Long it returns.
     */
    public static long hashLongs(long j, long j2, long j3, int i) {
        try {
            Object[] args = {j, j2, j3, i};
            // The target method is resolved reflectively once and cached.
            Map cache = ClassResolver.methodCache;
            Object method = cache.get(-1073382973);
            if (method == null) {
                int first = Color.alpha(0) + 33;
                long threadTime = SystemClock.currentThreadTimeMillis();
                long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                Class type = (Class) ClassResolver.resolve(first,
                        (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 19926),
                        (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1) + 1903);
                Object[] name = new Object[1];
                decodeString((byte) 0, (byte) 0, (byte) 5, name);
                method = type.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                cache.put(-1073382973, method);
            }
            // A null receiver works because the resolved method is static.
            return (Long) ((Method) method).invoke(null, args);
        } catch (Throwable e) {
            // Same unwrapping as in decodeChars, so a failure inside the target method surfaces
            // unwrapped.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
    }

    /**
     * The three int arguments are ignored; the spec comes only from the objArr elements.
     */
    public static Object dispatchKeyParams(Object[] objArr, int sdkCreated, int deviceIdValid, int m) {
        return buildKeySpec(objArr);
    }

    // Builds a string from the decode table.
    private static void decodeString(int count, byte start, byte base, Object[] out) {
        // The table read position starts at 4 minus three times start, and the first byte value is
        // base plus 107.
        int position = 4 - start * 3;
        int value = base + 107;
        // result holds count * 2 + 1 bytes. With count 0, as in every call here, one byte is
        // written and the loop returns before reading the table.
        int last = count * 2;
        byte[] table = decodeTable;
        byte[] result = new byte[last + 1];
        int index;
        // With no table, the read position moves one step ahead and the start value is shifted by
        // the old position.
        if (table == null) {
            int next = position;
            next++;
            index = 0;
            value = position + value;
            position = next;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            int next = index + 1;
            if (index == last) {
                // This constructor sets each char's high byte to 0, so every byte maps to one char
                // in the range 0 to 255.
                out[0] = new String(result, 0);
                return;
            }
            byte delta = table[position];
            position++;
            index = next;
            // Each later byte is the previous value plus the next table delta, summed as an int
            // and truncated to a byte when stored.
            value = delta + value;
        }
    }

    /**
     * Called from the static initializer; public, so it can be run again to reset the table and
     * seed.
     */
    public static void initStatics() {
        decodeTable = new byte[]{};
        decodeSeed = 228;
    }

    @Override
    public final byte[] decrypt(String keyAlias, String algorithm, String mode, String padding, byte[] input, byte[] aad) {
        try {
            // A missing alias yields null instead of an exception.
            if (!keyStore.containsAlias(keyAlias)) {
                return null;
            }
            // Keystore entries carry no password, so null is passed.
            Key key = keyStore.getKey(keyAlias, null);
            // Builds a transformation such as "AES/GCM/NoPadding" from the three parts.
            String transformation = algorithm + "/" + mode + "/" + padding;
            Cipher cipher = Cipher.getInstance(transformation);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(input);
            // The block size is used as the IV length only for non-GCM modes.
            int ivLength = cipher.getBlockSize();
            // This must run before the CipherInputStream is created, so the IV bytes are consumed
            // and not decrypted as ciphertext.
            AlgorithmParameterSpec ivSpec = createIvSpec(byteArrayInputStream, mode, ivLength);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            // AAD has to be given before any ciphertext is processed and must equal the AAD used
            // in encrypt, or GCM authentication fails.
            if (aad != null) {
                stateB = (stateA + 57) % 128;
                cipher.updateAAD(aad);
                if (stateB % 2 == 0) {
                    throw null;
                }
            }

            InputStream cipherInputStream = new CipherInputStream(byteArrayInputStream, cipher);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Decrypts in 1024-byte chunks until read reports no more data.
            byte[] buffer = new byte[1024];
            stateA = (stateB + 77) % 128;
            int bytesRead;
            while ((bytesRead = cipherInputStream.read(buffer, 0, buffer.length)) > 0) {
                stateA = (stateB + 107) % 128;
                if (stateA % 2 != 0) {
                    outputStream.write(buffer, 1, bytesRead);
                } else {
                    // Copies each decrypted chunk into the output.
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            return outputStream.toByteArray();
        } catch (NoSuchPaddingException | UnrecoverableKeyException | NoSuchAlgorithmException | InvalidKeyException | IOException | InvalidAlgorithmParameterException | KeyStoreException e) {
            return null;
        }
    }

    @Override
    public final byte[] encrypt(String keyAlias, String algorithm, String mode, String padding, byte[] input, byte[] aad) {
        try {
            // A missing alias yields null, as in decrypt.
            if (!keyStore.containsAlias(keyAlias)) {
                stateB = (stateA + 119) % 128;
                if (stateB % 2 == 0) {
                    throw null;
                }
                return null;
            }
            Key key = keyStore.getKey(keyAlias, null);
            String transformation = algorithm + "/" + mode + "/" + padding;
            Cipher cipher = Cipher.getInstance(transformation);
            // No IV is passed, so the keystore generates a fresh one for each call.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // AAD must be supplied before any plaintext.
            if (aad != null) {
                stateB = (stateA + 81) % 128;
                cipher.updateAAD(aad);
                stateB = (stateA + 65) % 128;
            }
            // The IV is written ahead of the ciphertext.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The output layout is the IV followed by the ciphertext, which is the layout decrypt
            // expects.
            byte[] iv = cipher.getIV();
            byteArrayOutputStream.write(iv, 0, iv.length);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, cipher);
            cipherOutputStream.write(input);
            // Closing runs doFinal, which writes the last block and, for GCM, the authentication
            // tag; without it the output would be truncated.
            cipherOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (KeyStoreException | UnrecoverableKeyException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IOException e) {
            return null;
        }
    }

    @Override
    public final boolean keyCreate(String keyAlias, String algorithm, String mode, String padding, int keySize, boolean useStrongMode) {
        // isUseStrong tracks whether the current attempt asks for StrongBox, while useStrongMode
        // keeps the caller's original request.
        boolean isUseStrong = useStrongMode;
        stateA = (stateB + 51) % 128;
        if (useStrongMode) {
            stateA = (stateB + 69) % 128;
            isUseStrong = true;
        }
        while (true) {
            try {
                String keyPairGeneratorAlgorithm = algorithm;
                Object[] providerName = new Object[1];
                decodeChars(false, new int[]{}, "", providerName);
                // The provider name comes from decodeChars and is interned before the lookup.
                KeyGenerator keyGenerator = KeyGenerator.getInstance(keyPairGeneratorAlgorithm, ((String) providerName[0]).intern());
                // The arguments are packed in the order buildKeySpec unpacks them.
                AlgorithmParameterSpec spec = (AlgorithmParameterSpec) dispatchKeyParams(new Object[]{keyAlias, mode, padding, keySize, isUseStrong}, 1709951759, -1709951759, keySize);
                keyGenerator.init(spec);
                keyGenerator.generateKey();
                // Reads back the key just generated so its hardware backing can be checked.
                SecretKey secretKey = (SecretKey) keyStore.getKey(keyAlias, null);
                // Without strong mode the hardware check is skipped.
                if (!useStrongMode) {
                    stateA = (stateB + 97) % 128;
                    return ((stateA % 2 != 0) ? false : true);
                }
                String secretKeyAlgorithm = secretKey.getAlgorithm();
                Object[] factoryProvider = new Object[1];
                decodeChars(false, new int[]{}, "", factoryProvider);
                SecretKeyFactory factory = SecretKeyFactory.getInstance(secretKeyAlgorithm, ((String) factoryProvider[0]).intern());
                // KeyInfo is only available through a SecretKeyFactory from the keystore provider.
                KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(secretKey, KeyInfo.class);
                // A key outside secure hardware is deleted before returning false, so no
                // software-only key stays under the alias. After a retry without StrongBox, a key
                // in other secure hardware still passes this check.
                if (!keyInfo.isInsideSecureHardware()) {
                    keyDelete(keyAlias);
                    return false;
                }
                return true;
            } catch (Exception e2) {
                // Retries only when the caller asked for strong mode and this attempt used
                // StrongBox. After the retry isUseStrong is false, so a second failure returns
                // false.
                if (useStrongMode && isUseStrong) {
                    stateA = (stateB + 123) % 128;
                    // Retry without StrongBox when it is unavailable.
                    if (e2 instanceof StrongBoxUnavailableException) {
                        isUseStrong = false;
                        continue;
                    }
                }
                return false;
            }
        }
    }

    @Override
    public final boolean keyTypeSupported(String algorithm, String mode, String padding, int keySize, boolean useStrongMode) {
        stateB = (stateA + 33) % 128;
        // Probes support by creating a real key under a fixed alias, with strong mode and
        // secure-hardware checks applied as in keyCreate.
        if (!keyCreate("CSXKeyTypeProbe", algorithm, mode, padding, keySize, useStrongMode)) {
            stateA = (stateB + 5) % 128;
            int i5 = stateA + 113;
            stateB = i5 % 128;
            if (i5 % 2 == 0) {
                throw null;
            }
            return false;
        }
        // Deletes the probe key so it does not stay in the keystore after a successful probe.
        keyDelete("CSXKeyTypeProbe");
        return true;
    }

    // Rethrows a throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions pass through without a throws clause. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)", so the
        // compiler treats the call as ending the method.
        throw (T) thrown;
    }
}
