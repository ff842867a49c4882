package com.lannono.sdk.internal

import android.os.Handler
import android.os.Looper

/**
 * Runs the given action once the timeout has passed, unless stopped first.
 */
class LocationTimeout(private val timeoutMillis: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun start(onTimeout: () -> Unit) {
        stop()
        val runnable = Runnable { onTimeout() }
        pending = runnable
        handler.postDelayed(runnable, timeoutMillis)
    }

    fun stop() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
