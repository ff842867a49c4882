package com.lannono.sdk.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.subjects.ReplaySubject;

/**
 * The SDK's shared helpers.
 */
public final class SdkUtils {
    private static final SdkUtils INSTANCE = new SdkUtils();

    /** The display helpers the touch recorders convert with. */
    @NonNull
    public static final DisplayUtils displayUtils = new DisplayUtils();

    private SdkUtils() {
    }

    /** Makes sure the shared components exist before one is asked for. */
    public static void ensureLoaded() {
        getLocation();
    }

    /** A stream for the touch points of one session; it replays them to whoever reads them. */
    @NonNull
    public static ReplaySubject<TouchSample> newTouchSubject() {
        return ReplaySubject.create();
    }

    public static SdkUtils getInstance() {
        return INSTANCE;
    }

    public static boolean isNullOrEmpty(@Nullable String value) {
        return value == null || value.isEmpty();
    }

    /** A fragment found no parent to report to: it is logged, and the fragment goes on without one. */
    public void handleMissingParent() {
        SdkComponentHolder.getComponent().getLogger().log("SdkUtils", "Fragment has no listening parent");
    }

    /** Makes sure the shared components exist before one is asked for. */
    public static SdkUtils getLocation() {
        SdkComponentHolder.getComponent();
        return INSTANCE;
    }

    /** A fresh slot for a requirement handler's requirement and results. */
    public static <T> AuthenticatorSlot<T> setVersion() {
        return new AuthenticatorSlot<>();
    }

    /** Hands out a shared component by its number: 2 is the SDK's logger. */
    public static Object getLocation(Object[] args, int first, int second, int salt) {
        switch (first + second) {
            case 2:
                return SdkComponentHolder.getComponent().getLogger();
            default:
                throw new IllegalArgumentException("No component " + (first + second));
        }
    }
}
