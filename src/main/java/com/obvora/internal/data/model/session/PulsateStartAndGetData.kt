package com.obvora.internal.data.model.session

import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification

/** What a session start answers: the push opt-out, the user's avatar and an in-app to show, if any. */
data class PulsateStartAndGetData(
    val optedOutOfPush: Boolean,
    val userAvatarUrl: String,
    val inAppNotification: PulsateInAppNotification?
)
