/*
 * Gson request body sending the push opt-out flag for this device and alias under the JSON key
 * opted_out_of_push.
 */
package com.obvora.internal.data.network.dto.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

/** Opts the user out of (or back into) push notifications. */
data class PulsateSetPushPreferencesBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("alias")
    val alias: String,
    @Expose @SerializedName("opted_out_of_push")
    val optOut: Boolean
) {
    /**
     * Alias comes from the stored user record; optOut is sent unchanged.
     */
    constructor(guid: String, user: PulsateUserDataDBO, optOut: Boolean) : this(guid, user.alias, optOut)
}
