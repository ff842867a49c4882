package com.obvora.internal.data.network.dto.request.updateuser

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One recorded action as the user update request carries it. */
data class PulsateUserActionBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("action")
    val action: String,
    @Expose @SerializedName("type")
    val type: String,
    @Expose @SerializedName("occurred_at")
    val occurredAt: List<String>
)
