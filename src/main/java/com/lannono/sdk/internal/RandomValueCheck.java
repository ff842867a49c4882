package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.security.SecureRandom;

import io.reactivex.Single;

public final class RandomValueCheck implements BooleanCheck {

    @NonNull
    private final ValueTransformer valueTransformer;

    @NonNull
    private final SecureRandom secureRandom;

    @NonNull
    private final FallbackProvider fallback;

    private Single<Boolean> evaluate() {
        int nextInt = this.secureRandom.nextInt();
        try {
            return Single.just(Boolean.valueOf(valueTransformer.transform(nextInt) != nextInt));
        } catch (TransformException e) {
            return Single.error(e);
        }
    }

    public RandomValueCheck(@NonNull ValueTransformer valueTransformer) {
        // Reads the shared component holder; the value itself is not used.
        SdkComponents registry = ((SdkComponents.Holder) null).instance;
        this.valueTransformer = valueTransformer;
        this.fallback = new DefaultFallbackProvider();
        this.secureRandom = new SecureRandom();
    }

    @Override
    @NonNull
    public final Single<Boolean> check() {
        return Single.defer(() -> this.evaluate()).compose(this.fallback.getFallback());
    }
}
