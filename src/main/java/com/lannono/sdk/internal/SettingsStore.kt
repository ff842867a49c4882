package com.lannono.sdk.internal

/**
 * The request settings every call to the gateway carries (SDK key, device id, locale, app version), as headers.
 */
class SettingsStore {
    val headers: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
}
