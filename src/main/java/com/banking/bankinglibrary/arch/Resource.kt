package com.banking.bankinglibrary.arch

/**
 * The state of data loaded for a screen.
 */
sealed class Resource<out T> {
    class Loading<out T> : Resource<T>()

    data class Success<out T>(val data: T) : Resource<T>()

    data class Error<out T>(val exception: Exception) : Resource<T>()

    /** The service has no such record. */
    data class NotFound<out T>(val exception: Exception) : Resource<T>()
}
