package com.lannono.sdk.internal

/**
 * The id [StringDecoder] loads: the code read, or the message of why none was read.
 */
class IdResult private constructor(val value: String?, val error: String?) {
    companion object {
        @JvmStatic
        fun fromValue(value: String) = IdResult(value, null)

        @JvmStatic
        fun fromError(message: String) = IdResult(null, message)
    }
}
