/*
 * Lifecycle observer that forwards error notifications from an SDK EventBus to an
 * InterventionListener while its owner is started. The constructor captures the SdkCore singleton,
 * its data store and its coordinator. ON_START hides the loading indicator, records the active
 * authenticator when it is an InterventionHandler and subscribes to ErrorNotification events;
 * ON_STOP disposes that subscription.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lannono.sdk.authentication.domain.usecase.intervention.InterventionHandler;
import com.lannono.sdk.common.domain.bus.ErrorEvent;

public class InterventionObserver implements LifecycleObserver {

    @NonNull
    final SdkCore bus;

    @NonNull
    final DataStore store;

    @NonNull
    AuthenticationCoordinator coordinator;

    InterventionHandler interventionHandler;

    @NonNull
    final InterventionListener listener;

    private io.reactivex.disposables.Disposable subscription;

    public interface InterventionListener {
        void onMessage(@NonNull String message);
        void onRequest(@NonNull InterventionRequest requirement);
        void onErrorEvent(ErrorNotification error);
    }

    public InterventionObserver(@NonNull InterventionListener listener) {
        this.bus = SdkCore.getInstance();
        this.store = bus.getDataStore();
        this.listener = listener;
        this.coordinator = bus.getCoordinator();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        coordinator.hideLoadingIndicator();
        // When the active authenticator is not an InterventionHandler, interventionHandler keeps
        // the value it already held, which is null on the first start.
        Authenticator store = bus.getCoordinator().getActiveAuthenticator();
        if (store instanceof InterventionHandler)
            interventionHandler = (InterventionHandler)store;
        Object[] args = new Object[1];
        subscription = ((EventBus) SdkCore.invoke(args, 1258560046, -1258560043,
                System.identityHashCode(args[0] = bus)))
                .observe(ErrorNotification.class)
                .s(SdkCore.getSchedulers().mainThread())
                .w(this::onErrorEvent);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // The subscription is null before the first ON_START, and each start replaces the previous
        // one, so starts and stops must come in pairs for every subscription to be disposed.
        if (subscription != null) subscription.dispose();
    }

    public void onErrorEvent(ErrorNotification error) {
        // ErrorEvent instances are dropped here; every other notification reaches the listener.
        if (error instanceof ErrorEvent) return;
        error.getError(); error.getDeveloperMessage();
        listener.onErrorEvent(error);
    }

}
