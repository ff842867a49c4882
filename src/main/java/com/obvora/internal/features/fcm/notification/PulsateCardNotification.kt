package com.obvora.internal.features.fcm.notification

import android.app.PendingIntent
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.receiver.PulsateNotificationDismissReceiver
import com.obvora.internal.util.PulsateDeviceUtils
import km.a_2
import km.c_2

class PulsateCardNotification : PulsateNotification() {

    @a_2
    @c_2("cs")
    private val mCampaignSubject: String = ""

    @a_2
    @c_2("title")
    private val mTitle: String = PulsateDeviceUtils.getAppName()

    @a_2
    @c_2("subtitle")
    private val mSubTitle: String = ""

    @a_2
    @c_2("ar")
    private val mAllowReply: String = ""

    @a_2
    @c_2("at")
    private val mAttachmentType: String = ""

    @a_2
    @c_2("au")
    private val mAttachmentUrl: String = ""

    override fun getTitle(): String {
        // A payload with an empty "title" would blank the default, so empty falls back to the app
        // name again.
        return if (mTitle.isEmpty()) PulsateDeviceUtils.getAppName() else mTitle
    }

    override fun getSubTitle(): String? {
        return if (mSubTitle.isEmpty()) "" else mSubTitle
    }

    override fun getLargeIconUrl(): String? {
        return ""
    }

    override fun getAttachmentUrl(): String {
        return mAttachmentUrl
    }

    override fun getAttachmentType(): String {
        return mAttachmentType
    }

    override fun getAllowReply(): String {
        return mAllowReply
    }

    override fun getReplyTarget(): String {
        return "card"
    }

    override fun getPendingIntent(): PendingIntent {
        // The request code comes from the campaign guid, so each campaign gets its own pending
        // intent. A null guid falls back to code 0, which all such notifications share.
        return PulsateNotificationClickActivity.getPendingIntent(
            mApplication,
            "CardFrontActivity",
            PulsateConstants.CTAOrigin.NOTIFICATION,
            mCampaignGuid,
            mExpiry,
            "",
            "",
            ArrayList(),
            mCampaignGuid?.hashCode() ?: 0,
        )
    }

    /**
     * Throws if mCampaignGuid is null when the dismiss intent is read.
     */
    override val dismissPendingIntent: PendingIntent?
        get() = PulsateNotificationDismissReceiver.getPendingIntent(mApplication, mCampaignGuid!!, "campaign")

    override val isTalk: Boolean
        get() = false

    override val isSimplePush: Boolean
        get() = false
}
