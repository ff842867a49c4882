/*
 * Static and instance factory methods for the SDK's core objects. The parameters fix a build
 * order: the decryptor takes a controller and a status fetcher, the session listener takes a
 * decryptor, and the session manager takes a listener and a Gson client.
 */
package com.lannono.sdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Makes the per-instance components of the SDK, each from the ones made before it.
 */
public final class SdkFactory {
    /**
     * Eager singleton; decryptor and sessionListener are the only instance methods, so callers
     * need instance() before using them.
     */
    private static final SdkFactory INSTANCE = new SdkFactory();

    private SdkFactory() {
    }

    @NonNull
    public static SdkFactory instance() {
        return INSTANCE;
    }

    @NonNull
    public static SdkController sdkController(@NonNull Context context) {
        return new SdkController();
    }

    @NonNull
    public static StatusFetcher statusFetcher(int appId) {
        return new StatusFetcher(appId);
    }

    @NonNull
    public static SdkLogger logger(int appId) {
        // Every call returns the same SdkLogger.getInstance() object.
        return SdkLogger.getInstance();
    }

    @NonNull
    public static AppContextHolder registry(@NonNull Context context) {
        // Hands the holder the application context instead of the given one, so a short-lived
        // Activity context is not what gets passed on.
        return new AppContextHolder(context.getApplicationContext());
    }

    @NonNull
    public Decryptor decryptor(@NonNull Context context, int appId, @NonNull SdkController controller,
                               @NonNull StatusFetcher statusFetcher) {
        // The Decryptor receives appId, a crypto engine from the ServiceLocator and the
        // controller.
        return new Decryptor(appId, ServiceLocator.createCryptoEngine(), controller);
    }

    @NonNull
    public SessionListener sessionListener(@NonNull StatusFetcher statusFetcher, @NonNull SdkLogger logger,
                                           @NonNull Decryptor decryptor) {
        return new SessionListener(statusFetcher, logger);
    }

    @NonNull
    public static GsonApiClient gsonApiClient(@NonNull AppContextHolder registry, @NonNull Decryptor decryptor, int appId) {
        return new GsonApiClient(ServiceLocator.createGson(), decryptor);
    }

    @NonNull
    public static SessionManager sessionManager(@NonNull StatusFetcher statusFetcher, @NonNull SessionListener listener,
                                                @NonNull GsonApiClient client) {
        // Only the listener reaches the SessionManager constructor.
        return new SessionManager(listener);
    }
}
