/*
 * Gson request body sending the privacy choice for this device and alias; the Kotlin field type
 * goes out under the JSON key privacy.
 */
package com.obvora.internal.data.network.dto.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

/** Sets the user's privacy (subscribe or unsubscribe). */
data class PulsateSetPrivacyBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("alias")
    val alias: String,
    @Expose @SerializedName("privacy")
    val type: String
) {
    /**
     * Alias comes from the stored user record.
     */
    constructor(guid: String, user: PulsateUserDataDBO, type: String) : this(guid, user.alias, type)
}
