/*
 * Gson request body that binds the device guid to the user's alias under the keys guid and alias.
 */
package com.obvora.internal.data.network.dto.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

/** Names the alias this device's user is known by. */
data class PulsateSetAliasBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("alias")
    val alias: String
) {
    /**
     * Copies alias from the stored user record.
     */
    constructor(guid: String, user: PulsateUserDataDBO) : this(guid, user.alias)
}
