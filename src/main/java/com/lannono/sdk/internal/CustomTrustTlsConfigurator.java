/*
 * Configures TLS for an OkHttp builder through the TlsPinningConfigurator base: the trust manager
 * it returns is a new SystemTrustManager, and it makes no changes to the connection spec.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

public final class CustomTrustTlsConfigurator extends TlsPinningConfigurator {

    public CustomTrustTlsConfigurator(@NonNull OkHttpClient.Builder builder) {
        super(builder);
    }

    @NonNull
    @Override
    public final X509TrustManager createTrustManager() {
        return new SystemTrustManager();
    }

    @Override
    public final void configureSocket(@NonNull ConnectionSpec.Builder sslSocket) {
        // Leaves the socket settings unchanged.
    }
}
