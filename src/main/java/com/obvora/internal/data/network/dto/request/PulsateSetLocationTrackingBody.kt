/*
 * Gson request body telling the server, for this device guid and alias, whether location tracking
 * is enabled.
 */
package com.obvora.internal.data.network.dto.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

/** Turns the user's location tracking on or off. */
data class PulsateSetLocationTrackingBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("alias")
    val alias: String,
    @Expose @SerializedName("enabled")
    val enabled: Boolean
) {
    /**
     * Takes the alias from the stored user record; enabled passes through as given.
     */
    constructor(guid: String, user: PulsateUserDataDBO, enabled: Boolean) : this(guid, user.alias, enabled)
}
