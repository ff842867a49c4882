package timer

/**
 * Receives an ExpirationTimer's countdown: remaining whole seconds on each tick, then completion.
 */
interface TimerCallback {
    fun onTick(secondsUntilFinished: Long)
    fun onFinish()
}
