package com.lannono.sdk.internal

import android.content.Context

/** A yes/no check of the device's settings. */
interface DeviceCheck {
    fun checkSdnAvailable(context: Context): Boolean
}
