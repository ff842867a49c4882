package com.obvora.internal.data.network.dto.request.event

import com.google.gson.annotations.Expose
import com.obvora.internal.data.model.PulsateCustomEvent
import com.google.gson.annotations.SerializedName

/** Custom and revenue events recorded by the app. */
data class PulsateSendCustomEventsBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("alias")
    val alias: String,
    @Expose @SerializedName("events")
    val events: List<PulsateCustomEvent>
)
