/*
 * Static helpers around MessageDigest and TextUtils; the private constructor stops instances.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digests the SDK hashes with.
 */
public final class CryptoSupport {
    private CryptoSupport() {
    }

    /** Checks that the digest provider is there. */
    public static void prepare() throws NoSuchAlgorithmException {
        // The digest is made and dropped at once; only the NoSuchAlgorithmException matters,
        // thrown when SHA-256 is unavailable.
        MessageDigest.getInstance(com.lannono.util.MessageDigestAlgorithm.SHA256.toString());
    }

    public static MessageDigest getDigest(com.lannono.util.MessageDigestAlgorithm algorithm) throws NoSuchAlgorithmException {
        // Each call returns a new digest, named by the enum's toString(), so callers do not share
        // its state.
        return MessageDigest.getInstance(algorithm.toString());
    }

    public static boolean isEmpty(String value) {
        // True for null as well as for an empty string.
        return TextUtils.isEmpty(value);
    }
}
