package com.lannono.sdk.internal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a hardware address into the SHA-256 hex digest that is reported instead of the address.
 */
public final class AddressTransformer {

    public String transform(String address) {
        if (address == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(address.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** args: the transformer and the address. */
    public static Object invoke(Object[] args, int first, int second, int identity) {
        return ((AddressTransformer) args[0]).transform((String) args[1]);
    }
}
