/*
 * Models a card reply push message that Gson fills from the keys "aa", "an" and "at". Here "at"
 * holds the sender title, not the attachment type it carries in the card message. The properties
 * build a sender-based title and avatar icon, always allow a reply aimed at the card, and send
 * taps to the card thread screen.
 */
package com.obvora.internal.features.fcm.notification

import android.app.PendingIntent
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.receiver.PulsateNotificationDismissReceiver
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PulsateCardTalkNotification : PulsateNotification() {

    @Expose
    @SerializedName("aa")
    private val mSenderAvatar: String = ""

    @Expose
    @SerializedName("an")
    private val mSenderName: String = ""

    @Expose
    @SerializedName("at")
    private val mSenderTitle: String = ""

    /**
     * Joins name and title with one space; for example "Support" and "Team" give "Support Team".
     * When both are empty, the title is a single space.
     */
    override val title: String get() {
        return mSenderName + " " + mSenderTitle
    }

    override val subTitle: String get() {
        return ""
    }

    override val largeIconUrl: String get() {
        return mSenderAvatar
    }

    override val attachmentUrl: String get() {
        return ""
    }

    override val attachmentType: String get() {
        return ""
    }

    override val allowReply: String get() {
        return "true"
    }

    override val replyTarget: String get() {
        return "card"
    }

    /**
     * Passes "0" where the card message passes its expiry. The request code is the guid's
     * hashCode, or 0 when the guid is null.
     */
    override val pendingIntent: PendingIntent get() {
        return PulsateNotificationClickActivity.getPendingIntent(
            mApplication,
            "CardThreadActivity",
            PulsateConstants.CTAOrigin.NOTIFICATION,
            mCampaignGuid ?: "",
            "0",
            "",
            "",
            ArrayList(),
            mCampaignGuid?.hashCode() ?: 0,
        )
    }

    /**
     * Throws NullPointerException on a null campaign guid; the dismissal is reported with the type
     * "talk".
     */
    override val dismissPendingIntent: PendingIntent
        get() = PulsateNotificationDismissReceiver.getPendingIntent(mApplication, mCampaignGuid!!, "talk")

    override val isTalk: Boolean
        get() = false

    override val isSimplePush: Boolean
        get() = false
}
