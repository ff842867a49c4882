/*
 * Shows a fragment through a UiPresenter after making the given authenticator active. Only a weak
 * reference to the last shown fragment is kept.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

import java.lang.ref.WeakReference;

public final class setSecondaryProgress<F extends Fragment> {
    @NonNull
    private final UiPresenter cancel;
    @NonNull
    public WeakReference<F> dispatchDisplayHint = new WeakReference<>(null);

    public setSecondaryProgress(@NonNull UiPresenter presenter) {
        this.cancel = presenter;
    }

    public final void getLocation(@NonNull AuthenticatorHandler authenticator, @NonNull F fragment) {
        // The authenticator becomes active before showFragment is called.
        this.cancel.setActiveAuthenticator(authenticator);
        this.dispatchDisplayHint = new WeakReference<>(fragment);
        this.cancel.showFragment(fragment);
    }
}
