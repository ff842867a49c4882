/*
 * Holds two nullable CallStatusFlag values that Gson reads and writes under the JSON keys
 * callStatusActive and voipCallActive, exposed to Java as plain fields.
 */
package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CallStatus(
    @field:Expose
    @field:SerializedName("callStatusActive")
    @JvmField
    var callStatusActive: CallStatusFlag? = null,

    @field:Expose
    @field:SerializedName("voipCallActive")
    @JvmField
    var voipCallActive: CallStatusFlag? = null
)
