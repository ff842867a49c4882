package com.obvora.internal.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An event the app records: a name and when (Unix seconds, as text); revenue events also carry
 * the amount and currency symbol.
 */
data class PulsateCustomEvent(
    @Expose @SerializedName("name")
    val name: String,
    @Expose @SerializedName("amount")
    val amount: Double?,
    @Expose @SerializedName("currency")
    val currency: String?,
    @Expose @SerializedName("ts")
    val ts: String
) {
    constructor(name: String, ts: String) : this(name, null, null, ts)
}
