/*
 * Reports the bytes available to apps on the file system holding Environment.getDataDirectory(),
 * read through StatFs. call returns the value, and collect passes it to a CollectorCallback
 * without reporting any timing.
 */
package com.lannono.sdk.internal;

import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Task used to query the available local storage.
 */
public final class InternalStorageFreeTask extends DataCollector {
    @NonNull
    private final LocationSource locationSource;

    public InternalStorageFreeTask(@NonNull LocationSource locationSource) {
        this.locationSource = locationSource;
    }

    @Override
    public final Object call() throws Exception {
        File dataDirectory = Environment.getDataDirectory();
        ServiceRegistry registry = ServiceRegistry.Holder.INSTANCE;
        // getAvailableBytes counts only blocks usable by apps, so it can be lower than the total
        // free space.
        StatFs statFs = new StatFs(dataDirectory.getPath());
        return statFs.getAvailableBytes();
    }

    @Override
    @NonNull
    public final String getName() {
        return "internalStorageFree";
    }

    @Override
    public final void collect(@NonNull CollectorCallback locationTaskResponse) {
        File dataDirectory = Environment.getDataDirectory();
        ServiceRegistry registry = ServiceRegistry.Holder.INSTANCE;
        StatFs statFs = new StatFs(dataDirectory.getPath());
        locationTaskResponse.onResult(statFs.getAvailableBytes());
    }
}
