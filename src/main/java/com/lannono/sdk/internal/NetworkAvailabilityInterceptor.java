/*
 * OkHttp interceptor that fails a request with an IOException when the device has no connected
 * active network. Otherwise it passes the request down the chain unchanged.
 */
package com.lannono.sdk.internal;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class NetworkAvailabilityInterceptor implements Interceptor {
    @NonNull
    private ContextHolder contextHolder;

    public NetworkAvailabilityInterceptor(@NonNull ContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    @Override // okhttp3.Interceptor
    public final Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        ConnectivityManager connectivityManager = (ConnectivityManager) contextHolder.context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, and a present but unconnected network also
        // fails; in either case proceed is never called.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            throw new IOException("Network not available");
        }
        return chain.proceed(chain.request());
    }
}
