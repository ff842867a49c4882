package com.lannono.sdk.internal;

public interface Resettable
{
    /**
     * Method to be implemented to reset the instance internal state.
     */
    void reset();
}
