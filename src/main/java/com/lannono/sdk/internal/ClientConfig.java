/*
 * Holds per-host HTTP client settings: the target domain, empty interceptor lists, an OkHttp
 * builder and a TLS pinning configurator made from it.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ClientConfig {

    @NonNull
    final DomainInfo host;

    @NonNull
    final List<Interceptor> interceptors = new ArrayList<>();

    @NonNull
    final List<Interceptor> networkInterceptors = new ArrayList<>();

    @NonNull
    final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    @NonNull
    final TlsPinningConfigurator connectionConfig;

    static {
        // Runs once at class initialization, before any ClientConfig is constructed.
        ServiceLocator.getInstance().prepare();
    }

    public ClientConfig(@NonNull DomainInfo host) {
        this.host = host;
        // Field initializers run first, so clientBuilder already exists here.
        this.connectionConfig = CipherFactory.create(clientBuilder);
    }
}
