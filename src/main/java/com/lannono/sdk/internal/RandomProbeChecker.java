package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.security.SecureRandom;

import io.reactivex.Single;

public final class RandomProbeChecker implements IntegrityCheck {
    @NonNull
    private final EchoTarget target;
    @NonNull
    private final RetryPolicy retryPolicy;
    @NonNull
    private final SecureRandom random;

    public RandomProbeChecker(@NonNull EchoTarget target) {
        this.target = target;
        // Reads the shared SDK core instance; the value itself is not used
        SdkCore core = ((SdkCore.Holder) null).instance;
        this.random = new SecureRandom();
        this.retryPolicy = new DefaultRetryPolicy();
    }

    private Single<Boolean> probe() {
        int nextInt = random.nextInt();
        try {
            return Single.s(target.echo(nextInt) != nextInt);
        } catch (SdkException alias) {
            return Single.l(alias);
        }
    }

    @Override
    @NonNull
    public final Single<Boolean> check() {
        return Single.f(() -> probe())
                .B(this.retryPolicy.getTransformer());
    }
}
