package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public final class SessionFactory {

    @NonNull
    public final DeliveryMode deliveryMode;
    @NonNull
    public final SdkContext context;
    @NonNull
    public final TenantSettings config;

    public SessionFactory(@NonNull TenantSettings config, @NonNull DeliveryMode deliveryMode, @NonNull SdkContext context) {
        this.deliveryMode = deliveryMode;
        this.context = context;
        this.config = config;
    }

    @NonNull
    public final TransactionSession createSession(@NonNull TransactionRequest transactionRequest, @NonNull SdkConfig sdkConfig) {
        SessionParams sessionParams = new SessionParams(transactionRequest, sdkConfig);
        TransactionApi transactionApi = deliveryMode.getApiClient().b(TransactionApi.class);
        return new TransactionSession(config, sdkConfig, createDefaultSession(), sessionParams,
                transactionApi, context);
    }

    @NonNull
    public final DefaultSession createDefaultSession() {
        DefaultSessionApi defaultSessionApi = deliveryMode.getApiClient().b(DefaultSessionApi.class);
        SdkServiceLocator.getInstance();
        Gson gson = SdkServiceLocator.createPlainGson();
        return new DefaultSession(defaultSessionApi, gson, context);
    }
}
