/*
 * getInstance lazily builds one shared component, which stays thread-safe under Kotlin's default
 * lazy.
 */
package com.lannono.sdk.internal

/** The SDK's shared components, created once. */
internal class SdkComponent private constructor() {

    /**
     * A logger of its own, not SdkLogger.getInstance().
     */
    private val logger = SdkLogger()

    fun getLogger(): SdkLogger = logger

    companion object {
        private val shared by lazy { SdkComponent() }

        @JvmStatic
        fun getInstance(): SdkComponent = shared
    }
}
