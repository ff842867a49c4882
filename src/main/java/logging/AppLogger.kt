/*
 * Sends network-layer messages to Android's log under one tag. logException logs at warn level
 * with the throwable attached, and error logs at error level with it.
 */
package logging

import android.util.Log

/**
 * Logger of the network layer.
 */
object AppLogger {
    private const val TAG = "AppLogger"

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun logException(throwable: Throwable, message: String) {
        Log.w(TAG, message, throwable)
    }

    @JvmStatic
    fun error(throwable: Throwable, message: String) {
        Log.e(TAG, message, throwable)
    }
}
