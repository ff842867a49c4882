package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

import vw.l_2;

public final class PresenterAuthenticator extends AuthenticatorBuilder {

    public PresenterAuthenticator(@NonNull UiPresenter presenter) {
        super(presenter);
    }

    /**
     * Enabled state simply mirrors the flag: false emits false, true emits true.
     */
    @NonNull
    @Override
    public l_2<Boolean> isEnabled(boolean isThirdParty) {
        return l_2.s(isThirdParty);
    }

    /**
     * Fixed type code reported for this authenticator.
     */
    @Override
    public int getType() {
        return 3;
    }

}
