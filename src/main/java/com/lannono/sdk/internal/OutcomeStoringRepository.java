package com.lannono.sdk.internal;

/**
 * Base of the gateway repositories that keep the outcome of their calls in the app state store.
 */
public abstract class OutcomeStoringRepository {
    protected final AppStateStore store;

    protected OutcomeStoringRepository(AppStateStore store) {
        this.store = store;
    }

    /** Records a call's outcome in the store. */
    protected final void getAuthenticatorId(Object outcome) {
        store.lastOutcome = outcome;
    }
}
