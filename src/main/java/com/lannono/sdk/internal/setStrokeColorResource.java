package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.security.SecureRandom;

import vw.l_2;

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

    private l_2<Boolean> dispatchDisplayHint() {
        int nextInt = this.dispatchDisplayHint.nextInt();
        try {
            return l_2.s(this.repository.cancel(nextInt) != nextInt);
        } catch (getKeyAlias e) {
            return l_2.l(e);
        }
    }

    @Override
    @NonNull
    public final l_2<Boolean> getAuthenticatorId() {
        return l_2.f(() -> dispatchDisplayHint()).B(this.getAuthenticatorId.getAuthenticatorId());
    }
}
