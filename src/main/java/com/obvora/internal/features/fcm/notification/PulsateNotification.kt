/*
 * Builds and posts an Android notification from push payload fields that Gson fills in, while
 * subclasses supply the title, icon URLs, intents and reply settings. createAndShow first asks the
 * inbox manager whether to show the push, then loads the large icon and the attachment through
 * Glide, blocking until each finishes. createNotification picks a big-picture or big-text style,
 * posts a group summary when a thread id is set, adds button and reply actions, and posts the
 * notification under the GUID's hash. Without push permission nothing is posted; a "push_bounce"
 * user action is recorded on an IO coroutine instead.
 */
package com.obvora.internal.features.fcm.notification

import android.app.PendingIntent
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickButtonActivity
import com.obvora.internal.features.fcm.receiver.PulsateNotificationQuickReplyService
import com.obvora.internal.util.PulsateDeviceUtils

import com.bumptech.glide.request.RequestOptions

import java.util.concurrent.ExecutionException

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class PulsateNotification {

    /**
     * Left public because subclasses need the application to build their PendingIntents.
     */
    val mApplication = PulsateProvider.getDI().application()
    private val mInboxManager = PulsateProvider.getDI().inboxManager()
    private val mNewRelic = PulsateProvider.getDI().pulsateNewRelicManager()

    /**
     * SupervisorJob keeps one failed bounce insert from cancelling other launches in this scope.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Uncaught exceptions from coroutines launched with this handler are passed to
     * mNewRelic.caughtException.
     */
    private val mHandler = CoroutineExceptionHandler { _, e -> mNewRelic.caughtException(e) }

    @Expose
    @SerializedName("message")
    var mMessage: String = ""

    @Expose
    @SerializedName("ea")
    var mExpiry: String = ""

    /**
     * The campaign GUID takes precedence over the talk GUID in both getNotificationGUID and
     * getNotificationType.
     */
    @Expose
    @SerializedName("cg")
    var mCampaignGuid: String? = ""

    @Expose
    @SerializedName("tg")
    var mTalkGuid: String? = ""

    /**
     * Used as the notification number only when createAndShow receives -1.
     */
    @Expose
    @SerializedName("badge")
    var mBadge: Int = 0

    /**
     * An empty value means no group summary is posted; a non-empty value is also the summary's
     * subtext and the source of its id.
     */
    @Expose
    @SerializedName("thread-id")
    var mGroup: String = ""

    /**
     * A JSON array string of PulsateNotificationButton objects, parsed each time the notification
     * is built.
     */
    @Expose
    @SerializedName("b")
    var mButtons: String = ""

    abstract val title: String

    abstract val subTitle: String

    abstract val largeIconUrl: String

    abstract val attachmentUrl: String

    abstract val attachmentType: String

    abstract val pendingIntent: PendingIntent

    abstract val dismissPendingIntent: PendingIntent

    abstract val allowReply: String

    abstract val replyTarget: String

    abstract val isTalk: Boolean

    abstract val isSimplePush: Boolean

    /**
     * Adds one action per button in the order the JSON lists them, then a Reply action last when
     * replies are allowed; every action uses icon 0.
     */
    private fun addButtonsToNotification(
        builder: NotificationCompat.Builder
    ) {

        if (mButtons.isNotEmpty()) {

            // A TypeToken keeps the generic element type, which plain class literals lose to
            // erasure.
            val typeList = object : TypeToken<ArrayList<PulsateNotificationButton>>() {}.type
            val buttons: ArrayList<PulsateNotificationButton> = Gson().fromJson(mButtons, typeList)

            buttons.forEach { button ->

                val pendingIntent = PulsateNotificationClickButtonActivity.getPendingIntent(
                    mApplication, PulsateConstants.CTAOrigin.NOTIFICATION_BUTTON, getNotificationGUID(), button.label, mExpiry,
                    button.destination, button.destinationType, button.orderNumber, button.inAppEvents
                )

                val action = NotificationCompat.Action(0, changeLabelToEmoji(button.label), pendingIntent)

                builder.addAction(action)
            }
        }

        // The comparison is an exact string match, so "True" or "1" adds no Reply action.
        if (allowReply == "true") {

            // Typed reply text is returned in the results bundle under "key_text_reply", so the
            // code that reads the reply must use the same key.
            val remoteInput = RemoteInput
                .Builder("key_text_reply")
                .setLabel(mApplication.getString(R.string.pulsate_reply_button_label))
                .build()

            val pendingIntent = PulsateNotificationQuickReplyService.getPendingIntent(mApplication, getNotificationGUID(), replyTarget)

            val action = NotificationCompat.Action.Builder(0, "Reply", pendingIntent).addRemoteInput(remoteInput).build()

            builder.addAction(action)
        }
    }

    /**
     * Posts a summary notification under mGroup.hashCode(). Reposting for the same group replaces
     * it rather than adding a second summary.
     */
    private fun createSummaryGroup() {

        if (mGroup.isEmpty()) return

        val notification = NotificationCompat.Builder(mApplication, mApplication.getString(R.string.pulsate_notification_channel_id))
            .setSubText(mGroup)
            .setSmallIcon(R.drawable.ic_notification)
            .setGroup(mGroup)
            .setGroupSummary(true)
            .build()

        val notificationManager = NotificationManagerCompat.from(mApplication)

        if (PulsateDeviceUtils.isPushPermissionGranted()) {
            try {
                notificationManager.notify(mGroup.hashCode(), notification)
            }
            catch (e: SecurityException) {
                mNewRelic.caughtException(e)
            }
        }
    }

    /**
     * smallLargeIcon is the circle-cropped icon from getLargeIcon, and largeIcon is the
     * attachment. With an attachment, the attachment becomes the collapsed large icon and the big
     * picture. bigLargeIcon is set to null, so the expanded view shows no icon. Without one, the
     * circle icon is used with BigTextStyle.
     */
    private fun createNotification(smallLargeIcon: Bitmap?, largeIcon: Bitmap?, badge: Int) {

        var largeIconBitmap = largeIcon
        var smallIconBitmap = smallLargeIcon

        val style = if (largeIcon != null) {
            smallIconBitmap = largeIcon
            largeIconBitmap = null
            // largeIconBitmap was already set to null above, so bigLargeIcon receives null here.
            NotificationCompat.BigPictureStyle()
                .setBigContentTitle(title)
                .setSummaryText(mMessage)
                .bigPicture(largeIcon)
                .bigLargeIcon(largeIconBitmap as Bitmap?)
        } else {
            NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .bigText(mMessage)
        }

        // The summary is posted before the child, and only when mGroup is non-empty.
        createSummaryGroup()

        val builder = NotificationCompat.Builder(mApplication, mApplication.getString(R.string.pulsate_notification_channel_id))
            .setContentIntent(pendingIntent)
            .setDeleteIntent(dismissPendingIntent)
            .setContentTitle(title)
            .setContentText(mMessage)
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(smallIconBitmap)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setGroup(mGroup)
            .setStyle(style)
            .setNumber(if (badge == -1) mBadge else badge)

        addButtonsToNotification(builder)

        val notificationManager = NotificationManagerCompat.from(mApplication)
        val pushPermissionGranted = PulsateDeviceUtils.isPushPermissionGranted()

        if (pushPermissionGranted) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotification - createNotification - mNotificationManager.notify - guid: ${getNotificationGUID()} guid.hashCode: ${getNotificationGUID().hashCode()}")
            try {
                // Keying the id on the GUID hash means a repeat push for the same campaign or talk
                // replaces the earlier notification.
                notificationManager.notify(getNotificationGUID().hashCode(), builder.build())
            }
            catch (e: SecurityException) {
                // A SecurityException from notify is reported, and the notification is dropped
                // without recording a bounce.
                mNewRelic.caughtException(e)
            }
        }
        
        // The notification could not be posted, so record it as a bounce
        if (!pushPermissionGranted) {
            val userUseCases = PulsateProvider.getDI().userUseCases()
            // The launch returns immediately. The insert runs on Dispatchers.IO and its failures
            // go to mHandler.
            mScope.launch(mHandler) {
                userUseCases.insertUserAction.invoke(getNotificationGUID(), "push_bounce", getNotificationType(), true)
            }
        }
    }

    // region Get Assets (Images, Icons)
    private fun getAttachmentImage(): Bitmap? {

        // Only the exact lowercase types jpeg, jpg and png are loaded; any other type returns
        // null, which leads createNotification to use BigTextStyle.
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotification - getAttachmentImage() - url: $attachmentUrl type: $attachmentType")

        var bitmap: Bitmap? = null

        if (attachmentType == "jpeg" || attachmentType == "jpg" || attachmentType == "png") {

            val requestOptions = RequestOptions()
            // Limits the decoded bitmap to 600x300 instead of full size.
            requestOptions.override(600, 300)

            val future = Glide.with(mApplication)
                .asBitmap()
                .load(attachmentUrl)
                .apply(requestOptions)
                .submit()

            try {
                // future.get() blocks the calling thread until Glide finishes, so this must run
                // off the main thread.
                bitmap = future.get()
            }
            catch (e: ExecutionException) {
                mNewRelic.caughtException(e)
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotification - getAttachmentImage() - exception - ${e.message}")
            }
            catch (e: InterruptedException) {
                mNewRelic.caughtException(e)
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotification - getAttachmentImage() - exception - ${e.message}")
            }
        }

        return bitmap
    }

    /**
     * Never returns null; an empty URL or a failed load falls back to the bundled
     * ic_notification_large drawable.
     */
    private fun getLargeIcon(): Bitmap {

        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotification - getLargeIcon() - url: $largeIconUrl")

        var bitmap: Bitmap? = null

        if (largeIconUrl.isNotEmpty()) {

            // Crops the downloaded image to a circle.
            val requestOptions = RequestOptions.circleCropTransform()

            val future = Glide.with(mApplication)
                .asBitmap()
                .load(largeIconUrl)
                .apply(requestOptions)
                .submit()

            try {
                // Blocks like getAttachmentImage, so createAndShow waits for both downloads in
                // turn.
                bitmap = future.get()
            }
            catch (e: ExecutionException) {
                mNewRelic.caughtException(e)
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotification - getLargeIcon() - exception - ${e.message}")
            }
            catch (e: InterruptedException) {
                mNewRelic.caughtException(e)
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotification - getLargeIcon() - exception - ${e.message}")
            }
        }

        return bitmap ?: BitmapFactory.decodeResource(mApplication.resources, R.drawable.ic_notification_large)
    }
    // endregion

    // region Emoji
    private fun changeLabelToEmoji(label: String): String {
        // Five fixed keywords are replaced by emoji characters; any other label is shown as
        // written.
        return when (label) {
            "EmojiLike" -> "\uD83D\uDE00"
            "EmojiNeutral" -> "\uD83D\uDE10"
            "EmojiDislike" -> "\uD83D\uDE1E"
            "EmojiUpvote" -> "\uD83D\uDC4D"
            "EmojiDownvote" -> "\uD83D\uDC4E"
            else -> label
        }
    }
    // endregion

    fun getNotificationType(): String {
        // Returns "" when both GUIDs are null or empty.
        return when {
            !mCampaignGuid.isNullOrEmpty() -> "campaign"
            !mTalkGuid.isNullOrEmpty() -> "talk"
            else -> ""
        }
    }

    /**
     * Uses the same precedence as getNotificationType, so the id and the type always describe the
     * same GUID.
     */
    fun getNotificationGUID(): String {
        return when {
            !mCampaignGuid.isNullOrEmpty() -> mCampaignGuid!!
            !mTalkGuid.isNullOrEmpty() -> mTalkGuid!!
            else -> ""
        }
    }

    /**
     * Entry point; pass -1 to use the payload's badge. It blocks on both image downloads before
     * posting.
     */
    fun createAndShow(badge: Int) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotification - createAndShow")
        // A suppressed push is neither posted nor recorded as a bounce.
        if (!mInboxManager.shouldShowNotification(getNotificationGUID(), isTalk, isSimplePush)) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotification - createAndShow - !mPulsateInboxManager.shouldShowNotification")
            return
        }
        createNotification(getLargeIcon(), getAttachmentImage(), badge)
    }
}
