package com.lannono.sdk.internal

import android.content.ContentResolver
import android.provider.Settings

/**
 * The device settings the checks read, each read afresh.
 */
class DeviceSettings(private val resolver: ContentResolver) {

    /** Developer options switched on; an absent setting reads as off. */
    val developerOptionsEnabled = Setting {
        Settings.Global.getInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0
    }

    fun interface Setting {
        @Throws(CheckException::class)
        fun read(): Any
    }
}
