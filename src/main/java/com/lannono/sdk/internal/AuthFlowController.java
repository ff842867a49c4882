package com.lannono.sdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.requirements.RequirementType;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the SDK's network calls subscribe on: all of them run on the I/O pool.
 */
public final class AuthFlowController implements AroSchema {

    private FlowNavigator navigator;
    private FlowValidator validator;
    private FlowStateStore stateStore;
    private ConsentBuilder consentBuilder;
    private FlowSettings settings;
    private FlowCache<?> cache;
    private Context context;

    /** The session the UI presenter's launches start. */
    @NonNull
    public final SessionHolder sessionHolder = new SessionHolder();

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

    /** The passcode the native library makes now from the SDK instance's session key (slot 0): six digits. */
    @NonNull
    public static Single<String> passcodeGetType() {
        return Single.fromCallable(() -> ServiceLocator.createCryptoEngine().passcodeGenerate(0, 6));
    }

    /** Routes by the sum of the selectors (the salt does not affect it): 5 binds a requirement type's handler. */
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        if (first + second == 5) {
            RequirementRegistry.getInstance().getHandlers().put((RequirementType) args[1], (AuthenticatorHandler) args[2]);
        }
        return null;
    }
}
