package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class CustomTrustTlsConfigurator extends TlsConfigurator {

    public CustomTrustTlsConfigurator(@NonNull OkHttpClient.Builder builder) {
        super(builder);
    }

    @NonNull
    @Override
    public final X509TrustManager createTrustManager() {
        return new CustomTrustManager();
    }

    @Override
    public final void configureSocket(@NonNull SslSocketSettings sslSocket) {
        // Leaves the socket settings unchanged.
    }
}
