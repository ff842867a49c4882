/*
 * Models a card campaign push message whose fields Gson fills from short JSON keys, and exposes
 * them through the PulsateNotification properties used to build the shown notification. An empty
 * title falls back to the app name. Tapping opens the card front screen for the campaign, and
 * dismissing reports the campaign with the type "campaign".
 */
package com.obvora.internal.features.fcm.notification

import android.app.PendingIntent
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.receiver.PulsateNotificationDismissReceiver
import com.obvora.internal.util.PulsateDeviceUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PulsateCardNotification : PulsateNotification() {

    @Expose
    @SerializedName("cs")
    private val mCampaignSubject: String = ""

    @Expose
    @SerializedName("title")
    private val mTitle: String = PulsateDeviceUtils.getAppName()

    @Expose
    @SerializedName("subtitle")
    private val mSubTitle: String = ""

    @Expose
    @SerializedName("ar")
    private val mAllowReply: String = ""

    @Expose
    @SerializedName("at")
    private val mAttachmentType: String = ""

    @Expose
    @SerializedName("au")
    private val mAttachmentUrl: String = ""

    /**
     * An empty payload title, such as "title": "", is replaced by the app name each time the
     * property is read, so the empty string never reaches the notification.
     */
    override val title: String get() {
        return if (mTitle.isEmpty()) PulsateDeviceUtils.getAppName() else mTitle
    }

    override val subTitle: String get() {
        return if (mSubTitle.isEmpty()) "" else mSubTitle
    }

    override val largeIconUrl: String get() {
        return ""
    }

    override val attachmentUrl: String get() {
        return mAttachmentUrl
    }

    override val attachmentType: String get() {
        return mAttachmentType
    }

    override val allowReply: String get() {
        return mAllowReply
    }

    override val replyTarget: String get() {
        return "card"
    }

    /**
     * The request code is the campaign guid's hashCode, so two messages for the same campaign
     * share a code. A null guid sends an empty guid string and request code 0.
     */
    override val pendingIntent: PendingIntent get() {
        return PulsateNotificationClickActivity.getPendingIntent(
            mApplication,
            "CardFrontActivity",
            PulsateConstants.CTAOrigin.NOTIFICATION,
            mCampaignGuid ?: "",
            mExpiry,
            "",
            "",
            ArrayList(),
            mCampaignGuid?.hashCode() ?: 0,
        )
    }

    /**
     * Needs a non-null campaign guid: the !! throws NullPointerException when the payload carried
     * none.
     */
    override val dismissPendingIntent: PendingIntent
        get() = PulsateNotificationDismissReceiver.getPendingIntent(mApplication, mCampaignGuid!!, "campaign")

    override val isTalk: Boolean
        get() = false

    override val isSimplePush: Boolean
        get() = false
}
