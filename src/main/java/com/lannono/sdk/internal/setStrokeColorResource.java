package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.security.SecureRandom;

import io.reactivex.Single;

public final class setStrokeColorResource implements BooleanCheck {
    @NonNull
    private final SecureRandom dispatchDisplayHint;
    @NonNull
    private final resetPattern getAuthenticatorId;
    @NonNull
    private final setTextDirection repository;

    public setStrokeColorResource(@NonNull setTextDirection repository) {
        this.repository = repository;
        getLocationEnhanceService service = ((getLocationEnhanceService.cancel) null).getAuthenticatorId;
        this.getAuthenticatorId = new deleteValue();
        this.dispatchDisplayHint = new SecureRandom();
    }

    private Single<Boolean> dispatchDisplayHint() {
        int nextInt = this.dispatchDisplayHint.nextInt();
        try {
            return Single.s(this.repository.cancel(nextInt) != nextInt);
        } catch (getKeyAlias e) {
            return Single.l(e);
        }
    }

    @Override
    @NonNull
    public final Single<Boolean> getAuthenticatorId() {
        return Single.f(() -> dispatchDisplayHint()).B(this.getAuthenticatorId.getAuthenticatorId());
    }
}
