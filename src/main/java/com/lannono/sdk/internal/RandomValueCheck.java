package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.security.SecureRandom;

import vw.l_2;

public final class RandomValueCheck implements BooleanCheck {

    @NonNull
    private final ValueTransformer valueTransformer;

    @NonNull
    private final SecureRandom secureRandom;

    @NonNull
    private final FallbackProvider fallback;

    private l_2<Boolean> evaluate() {
        int nextInt = this.secureRandom.nextInt();
        try {
            return l_2.s(Boolean.valueOf(ValueTransformer.transform(nextInt) != nextInt));
        } catch (TransformException e) {
            return l_2.l(e);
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
    public final l_2<Boolean> check() {
        return l_2.f(() -> this.evaluate()).B(this.fallback.getFallback());
    }
}
