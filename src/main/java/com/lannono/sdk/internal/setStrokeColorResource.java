/*
 * Boolean check that passes a SecureRandom int through ValueTransformer.transform and reports true
 * when the result differs from the input. check() defers the work to subscription time and runs it
 * on the IoCallScheduler's scheduler, so each subscription draws a new number.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.security.SecureRandom;

import io.reactivex.Single;

public final class setStrokeColorResource implements BooleanCheck {
    @NonNull
    private final SecureRandom dispatchDisplayHint;
    @NonNull
    private final CallScheduler getAuthenticatorId;
    @NonNull
    private final ValueTransformer repository;

    public setStrokeColorResource(@NonNull ValueTransformer repository) {
        this.repository = repository;
        LocationEnhanceService service = ((LocationEnhanceService.cancel) null).getAuthenticatorId;
        this.getAuthenticatorId = new IoCallScheduler();
        this.dispatchDisplayHint = new SecureRandom();
    }

    private Single<Boolean> dispatchDisplayHint() {
        int nextInt = this.dispatchDisplayHint.nextInt();
        try {
            return Single.just(this.repository.transform(nextInt) != nextInt);
        } catch (TransformException e) {
            // A TransformException becomes an error signal on the Single instead of being thrown
            // out of the deferred callable.
            return Single.error(e);
        }
    }

    @Override
    @NonNull
    public final Single<Boolean> check() {
        return Single.defer(() -> dispatchDisplayHint()).subscribeOn(this.getAuthenticatorId.getAuthenticatorId());
    }
}
