/*
 * Checks an EchoTarget by sending it a random int and emitting true when the echoed value differs,
 * with retries applied by a RetryPolicy transformer.
 */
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
        // Reads the shared component holder; the value itself is not used
        SdkComponents core = ((SdkComponents.Holder) null).instance;
        this.random = new SecureRandom();
        this.retryPolicy = new DefaultRetryPolicy();
    }

    private Single<Boolean> probe() {
        int nextInt = random.nextInt();
        try {
            return Single.just(target.echo(nextInt) != nextInt);
        } catch (SdkException alias) {
            return Single.error(alias);
        }
    }

    @Override
    @NonNull
    public final Single<Boolean> check() {
        // defer makes each subscription, including each retry, call probe again and draw a fresh
        // number rather than replay one result.
        return Single.defer(() -> probe())
                .compose(this.retryPolicy.getTransformer());
    }
}
