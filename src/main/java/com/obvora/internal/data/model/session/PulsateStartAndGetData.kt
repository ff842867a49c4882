package com.obvora.internal.data.model.session

import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.data.network.dto.request.session.PulsateStartSessionBody

/** What a session start answers: the push opt-out, the user's avatar and an in-app to show, if any. */
data class PulsateStartAndGetData(
    val optedOutOfPush: Boolean,
    val userAvatarUrl: String,
    val inAppNotification: PulsateInAppNotification?,
    val alias: String = ""
) {
    /** The server's answer to body, kept with the alias the session was started for. */
    constructor(body: PulsateStartSessionBody, data: PulsateStartAndGetData) :
        this(data.optedOutOfPush, data.userAvatarUrl, data.inAppNotification, body.alias)
}
