package com.lannono.sdk.internal;

/**
 * What RandomValueCheck checks: it should hand back the value it is given.
 */
public interface ValueTransformer {
    int transform(int value) throws TransformException;
}
