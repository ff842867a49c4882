package com.obvora.external.pulsate.common

/** An error reported to the app's error listener. */
sealed class PulsateError(val message: String, val exception: Throwable?) {
    class INAPP(message: String, exception: Throwable?) : PulsateError(message, exception)
}
