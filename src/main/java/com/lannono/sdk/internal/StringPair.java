/*
 * Immutable pair of strings. The constructor stores each argument twice, once in a plain field and
 * once in a field marked non-null, so a null argument leaves that marked field null.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public final class StringPair {
    public final String first;
    public final String second;
    @NonNull
    public final String isComposingSurrogatePair;
    @NonNull
    public final String previousSurrogate;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
        this.isComposingSurrogatePair = first;
        this.previousSurrogate = second;
    }
}
