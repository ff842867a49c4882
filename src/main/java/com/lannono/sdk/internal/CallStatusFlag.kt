package com.lannono.sdk.internal

import com.google.gson.annotations.SerializedName

/** A call state as reported in the device profile; UNKNOWN when it could not be read. */
enum class CallStatusFlag {
    @SerializedName("true")
    TRUE,

    @SerializedName("false")
    FALSE,

    @SerializedName("unknown")
    UNKNOWN;

    companion object {
        @JvmStatic
        fun ofValue(value: Boolean): CallStatusFlag = if (value) TRUE else FALSE
    }
}
