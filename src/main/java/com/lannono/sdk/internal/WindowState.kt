package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import android.view.Window

/**
 * Represents current state of a Window.
 *
 * @property window OS native Window
 *
 * @property isCancelled whether it is cancelled
 *
 * @property isRelease if SDK is running in release build
 *
 */
internal class WindowState private constructor(
    val window: Window,
    var isCancelled: Boolean,
    var isRelease : Boolean
) {
    companion object {
        /**
         * Creates instance of a [WindowState].
         *
         * @param window OS native Window
         * @param applicationInfo application details
         *
         * @return [WindowState]
         */
        fun create(window: Window, applicationInfo: ApplicationInfo) : WindowState {
            val isRelease = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
            return WindowState(window, false, isRelease)
        }

    }
}
