package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public final class StringPair {
    @NonNull
    public final String isComposingSurrogatePair;
    @NonNull
    public final String previousSurrogate;

    public StringPair(@NonNull String isComposingSurrogatePair, @NonNull String previousSurrogate) {
        this.isComposingSurrogatePair = isComposingSurrogatePair;
        this.previousSurrogate = previousSurrogate;
    }
}
