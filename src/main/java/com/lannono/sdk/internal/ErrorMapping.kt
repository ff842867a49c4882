package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError

/** An SDK error with its cause, as the facade reports it. */
class ErrorMapping(private val error: CallsignError, private val cause: Throwable) {
    fun toThrowable(): Throwable = SdkException(error, cause.message, cause)

    companion object {
        /** Makes the mapping of (error, cause); the keys select nothing else. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any =
            ErrorMapping(args[0] as CallsignError, args[1] as Throwable)
    }
}
