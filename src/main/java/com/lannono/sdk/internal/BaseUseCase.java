package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/** Base of the SDK's use cases: each runs over the SDK's components. */
public abstract class BaseUseCase {
    @NonNull
    protected final SdkComponents components;

    protected BaseUseCase(@NonNull SdkComponents components) {
        this.components = components;
    }
}
