package com.lannono.sdk.internal;

/**
 * Tells whether a collected address carries anything.
 */
public final class AddressValidator {
    public static boolean isEmpty(String address) {
        return address == null || address.isEmpty();
    }
}
