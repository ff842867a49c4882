/*
 * Bound to a lifecycle owner. While the owner is started, it listens on the event bus for
 * BaseErrorEvent and hands each one to an InterventionListener on the foreground scheduler, except
 * plain ErrorEvent instances, which it drops. On start it also hides the navigator's loading
 * indicator and keeps the active authenticator when that authenticator is an InterventionHandler.
 * The subscription is made in onStart and disposed in onStop, so these two calls must come in
 * pairs.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lannono.sdk.authentication.domain.usecase.intervention.InterventionHandler;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.domain.bus.ErrorEvent;

public class InterventionObserver implements LifecycleObserver {

    @NonNull
    final ServiceLocator bus;

    @NonNull
    final ChallengeDataStore store;

    @NonNull
    UiPresenter coordinator;

    InterventionHandler interventionHandler;

    @NonNull
    final InterventionListener listener;

    private io.reactivex.disposables.Disposable subscription;

    public interface InterventionListener {
        void onMessage(@NonNull String message);
        void onRequest(@NonNull InterventionOptions requirement);
        void onErrorEvent(BaseErrorEvent error);
    }

    public InterventionObserver(@NonNull InterventionListener listener) {
        this.bus = ServiceLocator.getInstance();
        this.store = ChallengeDataStore.getInstance();
        this.listener = listener;
        this.coordinator = bus.provideNavigator();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        coordinator.hideLoadingIndicator();
        AuthenticatorHandler store = bus.provideNavigator().getActiveAuthenticator();
        // Any other kind of authenticator leaves interventionHandler as it was, which is null
        // before the first match.
        if (store instanceof InterventionHandler)
            interventionHandler = (InterventionHandler)store;
        Object[] args = new Object[1];
        // The field holds only the latest subscription, so each ON_START must be followed by an
        // ON_STOP before the next start for the earlier one to be disposed.
        subscription = ((EventBus) ServiceLocator.dispatch(args, 1258560046, -1258560043,
                System.identityHashCode(args[0] = bus)))
                .observe(BaseErrorEvent.class)
                .observeOn(ServiceLocator.setX().foregroundScheduler())
                .subscribe(this::onErrorEvent);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // The null check covers a stop that arrives before any start.
        if (subscription != null) subscription.dispose();
    }

    public void onErrorEvent(BaseErrorEvent error) {
        // ErrorEvent instances end here and never reach the listener; any other BaseErrorEvent is
        // passed on.
        if (error instanceof ErrorEvent) return;
        error.getError(); error.getDeveloperMessage();
        listener.onErrorEvent(error);
    }

}
