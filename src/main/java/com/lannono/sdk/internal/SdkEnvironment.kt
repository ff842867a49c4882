package com.lannono.sdk.internal

/** How the SDK runs: whether a host's tests run it. */
object SdkEnvironment {
    /** Set by tests of the host: the HTTP client then skips its TLS set-up. */
    @JvmField
    var testMode: Boolean = false

    @JvmStatic
    fun isTestMode(): Boolean = testMode
}
