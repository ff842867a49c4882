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
            return Single.s(Boolean.valueOf(ValueTransformer.transform(nextInt) != nextInt));
        } catch (TransformException e) {
            return Single.l(e);
        }
    }

    public RandomValueCheck(@NonNull ValueTransformer valueTransformer) {
        // Reads the shared registry instance; the value itself is not used.
        Registry registry = ((Registry.Holder) null).instance;
        this.valueTransformer = valueTransformer;
        this.fallback = new DefaultFallbackProvider();
        this.secureRandom = new SecureRandom();
    }

    @Override
    @NonNull
    public final Single<Boolean> check() {
        return Single.f(() -> this.evaluate()).B(this.fallback.getFallback());
    }
}
