package com.lannono.sdk.internal

import java.util.Locale

/**
 * The headers every gateway call carries, kept in the settings store: the SDK key, the app instance, the language and
 * the app's version.
 */
class RequestHeaders(private val settingsStore: SettingsStore) {
    fun cancel(sdkKey: String) {
        settingsStore.headers["X-Callsign-SdkKey"] = sdkKey
    }

    fun cancel(locale: Locale) {
        settingsStore.headers["Accept-Language"] = locale.toLanguageTag()
    }

    fun dispatchDisplayHint(versionName: String?) {
        if (versionName != null) settingsStore.headers["X-Callsign-AppVersion"] = versionName
    }

    fun getLocation(versionCode: String) {
        settingsStore.headers["X-Callsign-AppBuild"] = versionCode
    }

    companion object {
        /** Case 0 (the keys' sum): names the app instance (args[1]) on the headers (args[0]). */
        @JvmStatic
        fun getLocation(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            val headers = args[0] as RequestHeaders
            when (first + second) {
                0 -> headers.settingsStore.headers["X-Callsign-InstanceId"] = args[1] as String
                else -> throw IllegalArgumentException("No header for key ${first + second}")
            }
            return null
        }
    }
}
