package com.lannono.sdk.internal

/**
 * A signal's reading: a value, or the reason none could be read.
 */
class SignalResult private constructor(val value: Any?, val error: String?) {
    val isSuccess: Boolean get() = error == null

    override fun toString(): String = if (isSuccess) "$value" else "error: $error"

    companion object {
        @JvmStatic
        fun ofValue(value: Any): SignalResult = SignalResult(value, null)

        @JvmStatic
        fun failure(reason: String): SignalResult = SignalResult(null, reason)
    }
}
