/*
 * Carries the session-start reply (the push opt-out flag, the user avatar URL and an optional
 * in-app notification) and converts it to PulsateStartAndGetData.
 */
package com.obvora.internal.data.network.dto.response.session

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppNotificationDTO

data class PulsateStartAndGetDataDTO(
    @Expose @SerializedName("opted_out_of_push") val optedOutOfPush: Boolean? = null,
    @Expose @SerializedName("user_avatar_url") val userAvatarUrl: String? = null,
    @Expose @SerializedName("in_app_notification") val inAppNotification: PulsateInAppNotificationDTO? = null
) {
    /**
     * A missing flag means not opted out and a missing URL becomes an empty string, but an absent
     * notification stays null instead of getting a default.
     */
    fun asDomainModel() = PulsateStartAndGetData(
        optedOutOfPush ?: false, userAvatarUrl ?: "", inAppNotification?.asDomainModel()
    )
}
