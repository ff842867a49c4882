package com.lannono.sdk.internal;

/**
 * Loop position of a hidden-string decoding pass.
 */
public final class LoopState {
    public int index;
}
