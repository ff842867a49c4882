package com.lannono.sdk.internal;

/**
 * A named holder of a tag's state.
 */
public final class getPostOnViewCreatedAlpha {
    public final String tag;
    /** The name. */
    public final String dispatchDisplayHint;

    public getPostOnViewCreatedAlpha(String tag, String name) {
        this.tag = tag;
        this.dispatchDisplayHint = name;
    }
}
