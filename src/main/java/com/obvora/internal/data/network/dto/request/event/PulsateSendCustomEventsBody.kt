/*
 * Gson request body carrying a batch of PulsateCustomEvent records for this device and alias under
 * the key events, each with its name, amount, currency and ts.
 */
package com.obvora.internal.data.network.dto.request.event

import com.google.gson.annotations.Expose
import com.obvora.internal.data.model.PulsateCustomEvent
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

/** Custom and revenue events recorded by the app. */
data class PulsateSendCustomEventsBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("alias")
    val alias: String,
    @Expose @SerializedName("events")
    val events: List<PulsateCustomEvent>
) {
    /**
     * Alias comes from the stored user record.
     */
    constructor(guid: String, user: PulsateUserDataDBO, events: List<PulsateCustomEvent>) : this(guid, user.alias, events)
}
