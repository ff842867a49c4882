package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * The Gson the location code shares, and the call states the collection keeps between loads.
 */
public final class GsonProvider {

    private static final GsonProvider INSTANCE = new GsonProvider();

    @NonNull
    private final Gson presenter = ServiceLocator.createGson();

    @NonNull
    private final KeyListenerHolder keyListenerHolder = new KeyListenerHolder();

    @NonNull
    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Gson getPresenter() {
        return presenter;
    }

    @NonNull
    public KeyListenerHolder getKeyListenerHolder() {
        return keyListenerHolder;
    }

    /** Forgets the kept call states, so that the next load reads them again. */
    public void refresh() {
        keyListenerHolder.setPrimaryEnabled(false);
        keyListenerHolder.setSecondaryEnabled(false);
    }
}
