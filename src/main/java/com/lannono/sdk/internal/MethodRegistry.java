package com.lannono.sdk.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The reflection side of the string decoders: the methods they have looked up, keyed by call site,
 * and the classes those methods are looked up on.
 */
public final class MethodRegistry {

    public static final Map<Integer, Object> methodCache = new HashMap<>();

    private MethodRegistry() {}

    /**
     * The class that holds a decoder's steps. No decoding steps ship with the SDK, so lookups of a
     * step on it fail with NoSuchMethodException.
     */
    public static Object resolveClass(int classId, char classKey, int salt) {
        return MethodRegistry.class;
    }
}
