package com.lannono.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lannono.sdk.authentication.domain.model.RequestDetails;

/**
 * Process-wide SDK services the UI helpers share.
 */
public final class SharedSdkServices {
    private static final SharedSdkServices INSTANCE = new SharedSdkServices();

    private SharedSdkServices() {
    }

    @NonNull
    public static SharedSdkServices getLocation() {
        return INSTANCE;
    }

    /** The SDK's logger. */
    @NonNull
    public SdkLogger getDrawableState() {
        return SdkLogger.getInstance();
    }

    /** The state holder of a tag, under a name. */
    @NonNull
    public static getPostOnViewCreatedAlpha dispatchDisplayHint(@NonNull String tag, @NonNull String name) {
        return new getPostOnViewCreatedAlpha(tag, name);
    }

    /** A handler that posts to the main thread. */
    @NonNull
    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** Routes by the sum of the selectors (the salt does not affect it): 7 makes the profile mapper. */
    public static Object getLocation(Object[] args, int first, int second, int salt) {
        if (first + second == 7) {
            return new ProfileMapper();
        }
        throw new IllegalArgumentException("No service under " + (first + second));
    }

    /** The body of a registration or bind: the profile's user name. */
    @NonNull
    public static SubscriberData buildRequestData(@NonNull SubscriberProfile profile, RequestDetails request) {
        SubscriberData data = new SubscriberData();
        data.userName = profile.dispatchDisplayHint();
        return data;
    }

    /** The context a subscriber call ends in: its result or error reported to the listener. */
    @NonNull
    public TransactionContext getLocation(@NonNull SdkComponents components, @NonNull performReceiveContent.Listener listener) {
        TransactionContext context = new TransactionContext();
        context.resultStream.subscribe(result -> listener.getAuthenticatorId(), e -> listener.getLocation(e.getMessage()));
        return context;
    }
}
