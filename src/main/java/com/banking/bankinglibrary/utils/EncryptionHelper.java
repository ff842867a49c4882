/*
 * Encrypts and decrypts strings with AES-GCM under one 256-bit key, created on first use, stored
 * Base64-encoded in the preferences and cached in a static field. Each encrypt() draws a fresh
 * 12-byte IV and returns Base64 of the IV followed by the ciphertext and 16-byte tag; decrypt()
 * splits that layout back apart. Results stay readable only while the stored key does, so removing
 * or changing that preference entry makes earlier values undecryptable.
 */
package com.banking.bankinglibrary.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the credentials the app keeps in memory or in its preferences (AES-GCM) with the app's
 * own key, made on first use and kept in the preferences. Values are Base64 of IV + ciphertext.
 */
public class EncryptionHelper {
    private static final String KEY_NAME = "credential_key";
    private static final int IV_BYTES = 12;
    private static SecretKey key;

    /**
     * Synchronized so two first callers cannot each generate a key and overwrite the other's
     * stored copy.
     */
    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (key == null) {
            String stored = Preferences.getString(KEY_NAME);
            if (stored != null) {
                key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            } else {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                key = generator.generateKey();
                Preferences.putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
            }
        }
        return key;
    }

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_BYTES];
            // A new random IV per call makes the same input encrypt to a different result each
            // time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // For "abc", 3 plaintext bytes plus the 16-byte tag give 19 sealed bytes; with the
            // 12-byte IV in front that is 31 bytes, or 44 Base64 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    /** The plain text of an encrypt() result; null for null. */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV and the rest is ciphertext with tag. A changed value
            // or a different key fails the tag check, and bad Base64 or input shorter than the IV
            // raises IllegalArgumentException; both are rethrown as IllegalStateException.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_BYTES));
            return new String(cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("Decryption failed", e);
        }
    }
}
