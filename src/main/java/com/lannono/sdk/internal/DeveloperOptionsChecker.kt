/*
 * Reports whether developer options are on by reading a secure setting, treating a missing value
 * as off.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.provider.Settings

class DeveloperOptionsChecker : DeviceCheck {
    override fun checkSdnAvailable(context: Context) =
        Settings.Secure.getInt(context.contentResolver, "development_settings_enabled", 0) != 0

    internal companion object
}
