package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.security.SecureRandom;

import vw.l_2;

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

    private l_2<Boolean> probe() {
        int nextInt = random.nextInt();
        try {
            return l_2.s(target.echo(nextInt) != nextInt);
        } catch (SdkException alias) {
            return l_2.l(alias);
        }
    }

    @Override
    @NonNull
    public final l_2<Boolean> check() {
        return l_2.f(() -> probe())
                .B(this.retryPolicy.getTransformer());
    }
}
