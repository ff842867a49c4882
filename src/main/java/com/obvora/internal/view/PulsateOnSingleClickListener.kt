package com.obvora.internal.view

import android.os.SystemClock
import android.view.View

/** A click listener that ignores taps coming within a second of the last one it passed on. */
abstract class PulsateOnSingleClickListener : View.OnClickListener {
    private var mLastClickTime = 0L

    abstract fun onSingleClick(v: View, action: String)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) return
        mLastClickTime = now
        onSingleClick(v, "")
    }

    companion object {
        private const val MIN_CLICK_INTERVAL = 1000L
    }
}
