package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo

/**
 * The host application's info, read to tell debuggable builds (which assert the SDK's wiring) from
 * release builds.
 */
object SdkEnvironment {
    @JvmField
    var applicationInfo: ApplicationInfo? = null

    /** Set by tests of the host: the HTTP client then skips its TLS set-up. */
    @JvmField
    var testMode: Boolean = false

    @JvmStatic
    fun isTestMode(): Boolean = testMode
}
