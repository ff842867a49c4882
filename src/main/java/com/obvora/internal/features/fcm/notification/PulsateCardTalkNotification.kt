package com.obvora.internal.features.fcm.notification

import android.app.PendingIntent
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.receiver.PulsateNotificationDismissReceiver
import km.a_2
import km.c_2

class PulsateCardTalkNotification : PulsateNotification() {

    @a_2
    @c_2("aa")
    private val mSenderAvatar: String = ""

    @a_2
    @c_2("an")
    private val mSenderName: String = ""

    /**
     * The card payload reads this same "at" key as the attachment type; here it is the sender
     * title.
     */
    @a_2
    @c_2("at")
    private val mSenderTitle: String = ""

    /**
     * Joined with one space, so "Support" and "Team" give "Support Team". When both are empty the
     * title is a single space.
     */
    override fun getTitle(): String {
        return mSenderName + " " + mSenderTitle
    }

    override fun getSubTitle(): String? {
        return ""
    }

    override fun getLargeIconUrl(): String? {
        return mSenderAvatar
    }

    override fun getAttachmentUrl(): String {
        return ""
    }

    override fun getAttachmentType(): String {
        return ""
    }

    override fun getAllowReply(): String {
        return "true"
    }

    override fun getReplyTarget(): String {
        return "card"
    }

    /**
     * Expiry is fixed at "0" here, while the card notification passes mExpiry.
     */
    override fun getPendingIntent(): PendingIntent {
        return PulsateNotificationClickActivity.getPendingIntent(
            mApplication,
            "CardThreadActivity",
            PulsateConstants.CTAOrigin.NOTIFICATION,
            mCampaignGuid,
            "0",
            "",
            "",
            ArrayList(),
            mCampaignGuid?.hashCode() ?: 0,
        )
    }

    /**
     * Throws if mCampaignGuid is null.
     */
    override val dismissPendingIntent: PendingIntent?
        get() = PulsateNotificationDismissReceiver.getPendingIntent(mApplication, mCampaignGuid!!, "talk")

    override val isTalk: Boolean
        get() = false

    override val isSimplePush: Boolean
        get() = false
}
