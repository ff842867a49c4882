package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes collected names (SHA-256 over salt and value, hex) so that only the digest leaves the device.
 */
public final class SaltedHasher {
    @NonNull
    private final String salt;

    public SaltedHasher(@NonNull String salt) {
        this.salt = salt;
    }

    public String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + value).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** args: the hasher and the value. */
    public static Object dispatch(Object[] args, int first, int second, int identity) {
        return ((SaltedHasher) args[0]).hash((String) args[1]);
    }
}
