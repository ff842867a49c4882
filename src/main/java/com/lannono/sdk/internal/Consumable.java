package com.lannono.sdk.internal;

/**
 * Base class for data that should be consumed only once; it tracks
 * whether it has been consumed.
 */
public abstract class Consumable
{
    private boolean mIsConsumed;

    /**
     * Returns whether or not this event has been consumed yet
     */
    public boolean isConsumed()
    {
        return mIsConsumed;
    }

    /**
     * Sets the consumed state of this event
     */
    public void setConsumed(boolean isConsumed)
    {
        mIsConsumed = isConsumed;
    }
}
