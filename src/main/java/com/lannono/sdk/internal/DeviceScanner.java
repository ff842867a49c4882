package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.Set;

import io.reactivex.Single;

/**
 * Scans the device's packages.
 */
public interface DeviceScanner {

    /** The names of the packages the options ask for. */
    @NonNull
    Single<Set<String>> fetch(@NonNull AppListFilter.Options options);

    /** Which packages a scan reports, and which collectors may run. */
    interface Filter {
        @NonNull
        AppListFilter.Options getOptions();

        boolean isEnabled(@NonNull String name);
    }
}
