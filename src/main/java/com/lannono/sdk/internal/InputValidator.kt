package com.lannono.sdk.internal

/** Checks of the values the host app hands the SDK. */
object InputValidator {
    /** A missing or blank value. */
    @JvmStatic
    fun isInvalid(value: String?): Boolean = value.isNullOrBlank()
}
