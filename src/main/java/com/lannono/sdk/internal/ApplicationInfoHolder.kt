package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo

/**
 * The host application's info, once the SDK knows it. While it is null the SDK's debug checks
 * stay on.
 */
object ApplicationInfoHolder {
    @JvmStatic
    var applicationInfo: ApplicationInfo? = null
}
