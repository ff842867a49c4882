package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lannono.datacollector.CollectionMode

/** How a requirement's data is collected: where, within what time-out (ms) and to what accuracy (m). */
class CollectionConfig(
    @Expose @SerializedName("mode") val mode: CollectionMode,
    @Expose @SerializedName("timeout") val timeout: Long,
    @Expose @SerializedName("accuracy") val accuracy: Int
)
