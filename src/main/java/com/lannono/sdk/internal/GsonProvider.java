package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * The Gson the location code shares.
 */
public final class GsonProvider {

    private static final GsonProvider INSTANCE = new GsonProvider();

    @NonNull
    private final Gson presenter = ServiceLocator.createGson();

    @NonNull
    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Gson getPresenter() {
        return presenter;
    }
}
