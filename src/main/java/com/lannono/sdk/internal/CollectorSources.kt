package com.lannono.sdk.internal

import android.content.Context

/**
 * What the session controller's collectors read from: the build properties, the app's context, the
 * device checks, the device settings and the clock.
 */
class CollectorSources(context: Context, checks: performPrepareOptionsMenu) {
    @JvmField val indexOfChild = LocationBuilder()
    @JvmField val cancel: Context = context.applicationContext
    @JvmField val getAuthenticatorId = checks
    @JvmField val dataProvider = DeviceSettings(context.contentResolver)
    @JvmField val withTimestamp: Clock = Clock.getDefault()
    @JvmField val setX: Context = cancel
    @JvmField val dispatchDisplayHint: Context = cancel
    @JvmField val getLocation: Context = cancel
}
