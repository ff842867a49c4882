/*
 * Adapts a simple campaign push to PulsateNotification. Gson fills the title, subtitle, attachment
 * and destination fields, and the overrides turn them into a click intent and a dismiss intent
 * keyed by the campaign GUID. It provides no large icon URL and no reply action.
 */
package com.obvora.internal.features.fcm.notification

import android.app.PendingIntent

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.receiver.PulsateNotificationDismissReceiver
import com.obvora.internal.util.PulsateDeviceUtils

internal class PulsateSimpleNotification: PulsateNotification() {

    /**
     * Starts as the app name; the title getter also falls back to the app name when the payload
     * sends an empty string.
     */
    @Expose
    @SerializedName("title")
    private val mTitle: String = PulsateDeviceUtils.getAppName()

    @Expose
    @SerializedName("subtitle")
    override val subTitle: String = ""

    @Expose
    @SerializedName("au")
    private val mAttachmentUrl: String = ""

    @Expose
    @SerializedName("at")
    private val mAttachmentType: String = ""

    @Expose
    @SerializedName("d")
    private val mDestination: String = ""

    @Expose
    @SerializedName("dt")
    private val mDestinationType: String = ""

    override val title: String
        get() = mTitle.ifEmpty { PulsateDeviceUtils.getAppName() }

    /**
     * An empty URL makes getLargeIcon skip the download and use the bundled drawable.
     */
    override val largeIconUrl: String
        get() = ""

    override val attachmentUrl: String
        get() = mAttachmentUrl

    override val attachmentType: String
        get() = mAttachmentType

    /**
     * A null cg makes the !! throw here. The request code is the GUID's hash, so different
     * campaigns get separate PendingIntents.
     */
    override val pendingIntent: PendingIntent
        get() = PulsateNotificationClickActivity.getPendingIntent(mApplication, "", PulsateConstants.CTAOrigin.NOTIFICATION_SIMPLE, mCampaignGuid!!, mExpiry, mDestination, mDestinationType, arrayListOf(), mCampaignGuid.hashCode())

    override val dismissPendingIntent: PendingIntent
        get() = PulsateNotificationDismissReceiver.getPendingIntent(mApplication, mCampaignGuid!!, "campaign")

    override val allowReply: String
        get() = "false"

    override val replyTarget: String
        get() = ""

    /**
     * This flag and isTalk are passed to shouldShowNotification in createAndShow.
     */
    override val isSimplePush: Boolean
        get() = true

    override val isTalk: Boolean
        get() = false
}
