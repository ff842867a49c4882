package com.obvora.internal.features.newrelic.data.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One log upload. uid is the stored row it came from (-1 for merged logs); it is not sent.
 */
data class PulsateNewRelicRequest(
    @Transient
    val uid: Long,
    @Expose @SerializedName("pulsate_app_id")
    val pulsateAppId: String,
    @Expose @SerializedName("pulsate_api_key")
    val pulsateApiKey: String,
    @Expose @SerializedName("pulsate_api_access_token")
    val pulsateApiAccessToken: String,
    @Expose @SerializedName("pulsate_user_id")
    val pulsateUserId: String,
    @Expose @SerializedName("app_message")
    val appMessage: String?,
    @Expose @SerializedName("message_type")
    val messageType: String,
    @Expose @SerializedName("api_key")
    val apiKey: String
)
