package com.lannono.sdk.internal

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import io.reactivex.Single

/**
 * The installed-apps scan: the package names the options ask for (system packages, the others, and
 * packages that declare services).
 */
class getSmallestDisplacement(private val context: Context) : performCreateView {
    override fun cancel(options: AppListFilter.Options): Single<Set<String>> = Single.fromCallable {
        context.packageManager.getInstalledPackages(PackageManager.GET_SERVICES).filter {
            val system = (it.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM != 0
            (if (system) options.includeSystem else options.includeApps) ||
                (options.includeServices && !it.services.isNullOrEmpty())
        }.map { it.packageName }.toSet()
    }
}
