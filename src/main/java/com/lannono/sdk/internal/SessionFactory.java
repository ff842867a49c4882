/*
 * Builds transaction sessions: createSession wraps the request and configuration in SessionParams
 * and combines them with a fresh DefaultSession, a TransactionApi from the delivery mode's API
 * client, the crypto provider and the shared SDK components.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lannono.sdk.initialization.Configuration;

public final class SessionFactory {

    @NonNull
    public final DeliveryMode deliveryMode;
    @NonNull
    public final SdkComponents context;
    @NonNull
    public final CryptoProvider config;

    public SessionFactory(@NonNull CryptoProvider config, @NonNull DeliveryMode deliveryMode, @NonNull SdkComponents context) {
        this.deliveryMode = deliveryMode;
        this.context = context;
        this.config = config;
    }

    @NonNull
    public final TransactionSession createSession(@NonNull TransactionRequest transactionRequest, @NonNull Configuration sdkConfig) {
        SessionParams sessionParams = new SessionParams(transactionRequest, sdkConfig);
        // requireApiClient is called on every session creation, so each session gets its own API
        // proxy.
        TransactionApi transactionApi = deliveryMode.requireApiClient().create(TransactionApi.class);
        return new TransactionSession(config, sdkConfig, createDefaultSession(), sessionParams,
                transactionApi, context);
    }

    @NonNull
    public final DefaultSession createDefaultSession() {
        DefaultSessionApi defaultSessionApi = deliveryMode.requireApiClient().create(DefaultSessionApi.class);
        // getInstance is called only for its effect; the Gson comes from the static
        // createPlainGson.
        ServiceLocator.getInstance();
        Gson gson = ServiceLocator.createPlainGson();
        return new DefaultSession(defaultSessionApi, gson, context);
    }
}
