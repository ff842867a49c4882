package com.obvora.internal.data.model.session.inappnotification

/**
 * An in-app message. size is "small" (a banner) or "big" (a card); the send* flags say which
 * actions are still to be recorded for it.
 */
data class PulsateInAppNotification(
    val createdAt: Int,
    val guid: String,
    val position: String,
    val size: String,
    val type: String,
    val campaignGuid: String,
    val allowReply: Boolean,
    val front: MutableList<PulsateInAppFront>
) {
    var sendDelivery = true
    var sendBounce = true
    var sendImpression = true
    var sendClick = true
    var sendDismiss = true

    /** Nothing to show: the server answered without an in-app. */
    val isEmpty: Boolean
        get() = guid.isEmpty()

    /** Showable: it names its campaign and has content. */
    val isValid: Boolean
        get() = guid.isNotEmpty() && campaignGuid.isNotEmpty() && front.isNotEmpty()
}
