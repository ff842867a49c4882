package com.lannono.sdk.internal;

import java.util.Map;

/**
 * Another spelling of {@link ReflectionCache}: method cache and hidden class lookup.
 */
public final class ClassResolver {
    public static final Map<Integer, Object> methodCache = ReflectionCache.methodCache;

    private ClassResolver() {
    }

    public static Object resolveClass(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object resolve(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }
}
