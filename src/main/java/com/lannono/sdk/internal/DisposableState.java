package com.lannono.sdk.internal;

/**
 * State that holds resources and must be released once its holder lets go of it.
 */
public interface DisposableState {
    void dispose();
}
