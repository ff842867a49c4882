package com.lannono.sdk.internal

import android.os.Build

/**
 * Holds the callback and failure listener of the location fetch in progress (Google or Huawei
 * provider) and the platform level the fetch reads.
 */
class LocationServiceRegistry {
    @Volatile
    var locationCallback: Any? = null

    @Volatile
    var failureListener: Any? = null

    val platformInfo = PlatformInfo(Build.VERSION.SDK_INT)

    object Holder {
        @JvmField
        val instance = LocationServiceRegistry()
    }
}
