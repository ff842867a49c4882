/*
 * Tracks how long the user has been idle and verifies the access token once that idle time passes
 * 270 seconds. startTimer resets the idle clock and starts a countdown that calls checkIdle every
 * 10 seconds. Events from StringEventBus and VerifyTokenCallback reset lastInteractionTime and
 * retryCount, which all of these paths share.
 */
package com.banking.bankinglibrary.utils

import android.os.CountDownTimer
import com.banking.core.commands.VerifyTokenCommand
import app.support.StringEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

object AccessTokenHandler {
    private var timer: CountDownTimer? = null
    /**
     * Shared with VerifyTokenCallback, which uses it to allow at most one retry per failed
     * verification.
     */
    internal var retryCount: Int = 0
    private var lastInteractionTime: Long = System.currentTimeMillis()

    init {
        // Every event from the bus counts as user interaction
        CoroutineScope(Dispatchers.IO).launch {
            StringEventBus.eventFlow.collectLatest {
                refreshLastInteraction()
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun refreshLastInteraction() {
        lastInteractionTime = System.currentTimeMillis()
        retryCount = 0
    }



    @JvmStatic
    @Synchronized
    fun startTimer() {
        // Idle time for a new session is counted from this call, not from an older interaction.
        refreshLastInteraction()
        timer?.cancel()
        // Runs for one hour with a tick every 10 seconds; onFinish is empty, so idle checks stop
        // after an hour unless startTimer is called again.
        timer = object : CountDownTimer(3600 * 1000L, 10000) {
            override fun onTick(millisUntilFinished: Long) {
                checkIdle()
            }

            override fun onFinish() {
            }
        }
        timer?.start()
    }

    @JvmStatic
    @Synchronized
    fun stopTimer() {
        timer?.cancel()
        timer = null
    }


    /**
     * Logout: no more checks, and the next session starts with no retry counted.
     */
    @JvmStatic
    @Synchronized
    fun clear() {
        stopTimer()
        retryCount = 0
    }

    // Verifies the token once the user has been idle for 4.5 minutes
    private fun checkIdle() {
        // Whole seconds since the last interaction; for example, 275000 ms gives 275, which passes
        // the 270 threshold. Past the threshold, every tick verifies again until
        // lastInteractionTime is refreshed.
        val interval = ((System.currentTimeMillis() - lastInteractionTime) / 1000)
        val idleTime = (4 * 60 + 30).toDouble()
        if (interval >= idleTime) {
            verifyToken()
        }
    }

    internal fun verifyToken() {
        val context = Utils.getApplicationContext()
        VerifyTokenCommand(context, VerifyTokenCallback()).execute()
    }
}
