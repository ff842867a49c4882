package com.lannono.sdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the SDK's network calls subscribe on: all of them run on the I/O pool.
 */
public final class AuthFlowController {

    private FlowNavigator navigator;
    private FlowValidator validator;
    private FlowStateStore stateStore;
    private ConsentBuilder consentBuilder;
    private FlowSettings settings;
    private FlowCache<?> cache;
    private Context context;

    private AuthFlowController() {
    }

    /** The controller of an authentication flow, with the parts of its graph. */
    public AuthFlowController(@NonNull FlowNavigator navigator, @NonNull FlowValidator validator,
            @NonNull FlowStateStore stateStore, @NonNull ConsentBuilder consentBuilder, @NonNull FlowSettings settings,
            @NonNull FlowCache<?> cache, @NonNull Context context) {
        this.navigator = navigator;
        this.validator = validator;
        this.stateStore = stateStore;
        this.consentBuilder = consentBuilder;
        this.settings = settings;
        this.cache = cache;
        this.context = context;
    }

    @NonNull
    public static Scheduler getScheduler() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler scheduler() {
        return getScheduler();
    }

    @NonNull
    public static Scheduler subscribeScheduler() {
        return getScheduler();
    }
}
