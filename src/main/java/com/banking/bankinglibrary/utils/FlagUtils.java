package com.banking.bankinglibrary.utils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named one-shot flags one screen raises for another (e.g. that the accounts shown are stale).
 */
public class FlagUtils {
    private static final Set<String> flags = ConcurrentHashMap.newKeySet();

    public static void set(String name) {
        flags.add(name);
    }

    /** Whether the flag was raised since it was last asked for; asking lowers it. */
    public static boolean isSet(String name) {
        return flags.remove(name);
    }

    public static void clear(String name) {
        flags.remove(name);
    }
}
