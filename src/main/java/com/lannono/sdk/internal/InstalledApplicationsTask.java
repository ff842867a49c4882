/*
 * Builds an unmodifiable list pairing a salted hash of each installed package name with that
 * package's version code. call returns the list directly. collect passes it to a
 * CollectorCallback, then reports the uptime milliseconds spent, under "installedApplications".
 * The Stopwatch field carries the start time between those two steps.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Task used to query the list of installed apps and their version code.
 */
public final class InstalledApplicationsTask extends DataCollector {
    private final PackageManager packageManager;

    @NonNull
    private final SaltedHasher salt;

    @NonNull
    private final Stopwatch timer;

    public InstalledApplicationsTask(@NonNull Context applicationContext, @NonNull SaltedHasher salt) {
        packageManager = applicationContext.getPackageManager();
        this.salt = salt;
        ServiceRegistry registry = ServiceRegistry.Holder.INSTANCE;
        timer = new Stopwatch();
    }

    private List<InstalledAppInfo> buildAppList() {
        if (packageManager != null) {
            // Flag 128 is PackageManager.GET_META_DATA; versionCode is part of every returned
            // PackageInfo either way.
            List<PackageInfo> installedApps = packageManager.getInstalledPackages(128);
            List<InstalledAppInfo> installedAppList = new ArrayList<InstalledAppInfo>(installedApps.size());
            SaltedHasher salt = this.salt;
            for (PackageInfo installedApp : installedApps) {
                // dispatch receives the salt and package name, two fixed selector values, and the
                // salt's identity hash; its result is cast to the hash string.
                String hash = (String) SaltedHasher.dispatch(new Object[]{salt, installedApp.packageName},
                        904726074, -904726074, System.identityHashCode(salt));
                installedAppList.add(new InstalledAppInfo(hash, installedApp.versionCode));
            }
            return Collections.unmodifiableList(installedAppList);
        }
        // With no package manager the result is an empty list, not null.
        return Collections.<InstalledAppInfo>emptyList();
    }

    @Override
    public final Object call() throws Exception {
        return buildAppList();
    }

    @Override
    @NonNull
    public final String getName() {
        return "installedApplications";
    }

    @Override
    public final void collect(@NonNull CollectorCallback locationTaskResponse) {
        timer.startTime = SystemClock.uptimeMillis();
        locationTaskResponse.onResult(buildAppList());
        // The measured time is taken after onResult returns, so it includes the callback's own
        // handling.
        locationTaskResponse.onTiming("installedApplications", SystemClock.uptimeMillis() - timer.startTime);
    }
}
