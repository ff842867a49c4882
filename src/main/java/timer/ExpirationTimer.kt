package timer

import android.os.CountDownTimer

/**
 * Counts a quote's time to live (seconds) down, telling the callback each tick and at the end. It
 * starts when made; a new timer for the same callback replaces the one running.
 */
class ExpirationTimer(timeToLive: Long, interval: Long = 1000, private val callback: TimerCallback) {

    private val timer = object : CountDownTimer(timeToLive * 1000, interval) {
        override fun onTick(millisUntilFinished: Long) {
            callback.onTick((millisUntilFinished + 999) / 1000)
        }

        override fun onFinish() {
            running.remove(callback)
            callback.onFinish()
        }
    }

    init {
        running.put(callback, this)?.cancel()
        timer.start()
    }

    fun cancel() {
        timer.cancel()
        running.remove(callback, this)
    }

    private companion object {
        val running = HashMap<TimerCallback, ExpirationTimer>()
    }
}
