package com.lannono.sdk.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime of the hidden-name obfuscation: methods resolved by reflection are cached by key, and
 * classes are looked up from an encoded class-name table by (offset, key, length). The table was
 * emptied in this source, so no class can be resolved: every lookup fails.
 */
public final class ReflectionCache {
    public static final Map<Integer, Object> methodCache = new HashMap<>();
    public static final Map<Integer, Object> methods = methodCache;
    public static final Map<Integer, Object> cache = methodCache;
    public static final Map<Integer, Object> printStackTrace = methodCache;

    private ReflectionCache() {
    }

    public static Object loadClass(int offset, char key, int length) {
        throw new IllegalStateException("hidden class table is empty (" + offset + ", " + length + ")");
    }

    public static Object findClass(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object getLocation(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object lookupClass(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object resolve(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object resolveClass(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }
}
