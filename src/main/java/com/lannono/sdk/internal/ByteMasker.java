/*
 * XORs key into each byte whose index bit is set in bits; shift counts wrap at 64, so index 64
 * reuses bit 0.
 */
package com.lannono.sdk.internal;

public class ByteMasker {
    public static void xorMasked(byte[] bytes, byte key, long bits) {
        for (int i = 0; i < bytes.length; i++) {
            if (((1L << i) & bits) != 0) {
                bytes[i] ^= key;
            }
        }
    }


}
