/*
 * Tracks whether the app is in the foreground or background. On each lifecycle start or stop, it
 * records the new state in AppLifeCycleState, logs it and then notifies the listener kept in the
 * companion.
 */
package com.banking.bankinglibrary.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import callbacks.ResultCallback
import logging.Logger

class AppLifecycleObserver : DefaultLifecycleObserver {

    companion object {
        /**
         * One listener is shared by every instance. Each setListener call replaces it, and null
         * stops all notification.
         */
        private var listener: ResultCallback? = null
        fun setListener(callback: ResultCallback?) {
            listener = callback
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        Logger.debug("App is in Foreground")
        AppLifeCycleState.setApplicationState(AppLifeCycleState.AppState.FOREGROUND)
        // The state is updated first, so a listener that reads AppLifeCycleState here sees the new
        // value.
        listener?.onFailure()
        super.onStart(owner)
    }
    override fun onStop(owner: LifecycleOwner) {
        AppLifeCycleState.setApplicationState(AppLifeCycleState.AppState.BACKGROUND)
        Logger.debug("App is in Background")
        listener?.onSuccess()
        super.onStop(owner)
    }
}
