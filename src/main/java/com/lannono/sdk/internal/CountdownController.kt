/*
 * Runs a resumable countdown that ticks once a second. start launches a CountDownTimer from
 * millisRemaining, each tick writes the remaining time back, and a natural finish or a stop runs
 * the stored callback.
 */
package com.lannono.sdk.internal

import android.os.CountDownTimer

class CountdownController(var millisRemaining: Long) {
    private var timer: CountDownTimer? = null
    private val logger: SdkLogger = ServiceLocator.getInstance().getLogger()
    private var onFinished: (() -> Unit)? = null

    fun stop() {
        // The callback runs even when the countdown is cut short.
        onFinished?.invoke()

        timer?.cancel()
        timer = null

        SdkLogger.logDebug()
    }

    fun start(onFinishedBody: () -> Unit) {
        this.onFinished = onFinishedBody

        if (timer == null) {
            timer = object : CountDownTimer(millisRemaining, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Saving the remaining time lets a later start resume from it. For example, it
                    // resumes from 7000 ms rather than the first duration.
                    millisRemaining = millisUntilFinished
                }

                override fun onFinish() {
                    timer = null
                    onFinished = null
                    onFinishedBody()
                    SdkLogger.logDebug()
                }
            }.also {
                it.start()
                SdkLogger.logDebug()
            }
        }
    }
}
