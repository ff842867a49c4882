package com.obvora.internal.common

/**
 * The outcome of an SDK request: its data, the error it failed with, or Blocked when the SDK
 * refused to send it (no session, blacklisted token ...).
 */
sealed class PulsateResource<T>(val data: T? = null, val error: Throwable? = null) {
    class Success<T>(data: T) : PulsateResource<T>(data)
    class Error<T>(error: Throwable?) : PulsateResource<T>(error = error)
    class Blocked<T> : PulsateResource<T>()
}
