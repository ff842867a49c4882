package com.lannono.sdk.internal;

import java.util.Map;

/**
 * Another spelling of {@link ReflectionCache}: method cache and hidden class lookup.
 */
public final class getFocusedRect {
    public static final Map<Integer, Object> printStackTrace = ReflectionCache.methodCache;

    private getFocusedRect() {
    }

    public static Object getLocation(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }
}
