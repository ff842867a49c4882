package com.lannono.sdk.internal

/** Validation of the identifiers the app hands to the SDK. */
class TextUtils {
    companion object {
        /** Null, empty and whitespace-only values are invalid. */
        @JvmStatic
        fun isInvalid(text: String?): Boolean = text.isNullOrBlank()
    }
}
