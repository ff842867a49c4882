/*
 * Gson request body opening a new talk for this device and alias, carrying the category, subject
 * and opening message as given.
 */
package com.obvora.internal.data.network.dto.request.inbox

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

/** Starts a new talk with the app's team. */
data class PulsateCreateNewThreadBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("alias")
    val alias: String,
    @Expose @SerializedName("category")
    val category: String,
    @Expose @SerializedName("subject")
    val subject: String,
    @Expose @SerializedName("message")
    val message: String
) {
    /**
     * Alias comes from the stored user record; the other four strings pass through unchanged.
     */
    constructor(guid: String, user: PulsateUserDataDBO, category: String, subject: String, message: String) : this(guid, user.alias, category, subject, message)
}
