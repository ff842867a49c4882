/*
 * Presenter-backed authenticator of fixed type 3 whose isEnabled just echoes its argument, so
 * isEnabled(false) emits false and isEnabled(true) emits true.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

import io.reactivex.Single;

public final class PresenterAuthenticator extends AuthenticatorBuilder {

    public PresenterAuthenticator(@NonNull UiPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    public Single<Boolean> isEnabled(boolean isThirdParty) {
        return Single.just(isThirdParty);
    }

    @Override
    public int getType() {
        return 3;
    }

}
