/*
 * Builds and posts eight fixed notifications on the app's notification channel, four in big-text
 * style and four in big-picture style, so their layouts can be compared side by side on a device.
 * The public entry point calls eight private builders in turn. Each builder reads the channel id
 * from a string resource, decodes the same large icon and wraps an empty Intent in a
 * PendingIntent. It then fills a NotificationCompat.Builder with literal text and posts the result
 * under the tag "PULSATE". The only shared state is the Application taken from the DI container in
 * a field initializer, so the container must be ready before an instance is created.
 */
package com.obvora.internal.features.fcm.notification

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.Html
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.obvora.R
import com.obvora.internal.PulsateProvider
import androidx.core.content.ContextCompat

/**
 * Posts a set of sample big-text and big-picture notifications.
 */
class PulsateDebugNotification {

    /**
     * Resolved once per instance. Every builder uses it as the Context for resources,
     * PendingIntents and the notification manager.
     */
    private val mApplication: Application = PulsateProvider.getDI().application()

    /**
     * Big-picture layout with a plain title, subtext and summary. The same bitmap serves as the
     * collapsed large icon, the expanded picture and the expanded large icon.
     */
    private fun showBigPictureNotification1() {
        val channelId = mApplication.getString(R.string.pulsate_notification_channel_id)

        val smallIcon = R.drawable.ic_notification
        // decodeResource returns null when the drawable cannot be decoded as a bitmap, and that
        // null is passed on as both icon and picture.
        val largeIcon = BitmapFactory.decodeResource(
            mApplication.resources,
            R.drawable.ic_notification_large,
        )

        // An Intent with no component or action, so the content intent points at no particular
        // screen.
        val notifyIntent = Intent()
        // The request code matches the notification id. FLAG_CANCEL_CURRENT cancels any earlier
        // PendingIntent with this code before the new one is created.
        val contentIntent = PendingIntent.getActivity(mApplication, 1455101355, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // These texts apply only to the expanded view and override the builder's title and content
        // there; in this case they repeat the collapsed text.
        val bigPictureStyle = NotificationCompat.BigPictureStyle()
            .setBigContentTitle("Title")
            .setSummaryText("Big Pic Notification 1 Message")
            .bigPicture(largeIcon)
            .bigLargeIcon(largeIcon)

        // Priority and the vibration pattern (wait 1000 ms, then vibrate 1000 ms) take effect only
        // before Android 8.0. From 8.0 onward, the channel named by channelId decides both.
        val notificationBuilder = NotificationCompat.Builder(mApplication, channelId)
            .setContentIntent(contentIntent)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentTitle("Title")
            .setSubText("Subtitle")
            .setContentText("Big Pic Notification 1 Message")
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(bigPictureStyle)

        val notificationManager = NotificationManagerCompat.from(mApplication)
        // The pair of tag "PULSATE" and id 1455101355 identifies this notification, so posting the
        // same pair again replaces it instead of adding a second one.
        notificationManager.notify("PULSATE", 1455101355, notificationBuilder.build())
    }

    /**
     * Same as the first picture layout, but the title contains a line break, to show how a
     * two-line title renders collapsed and expanded.
     */
    private fun showBigPictureNotification2() {
        val channelId = mApplication.getString(R.string.pulsate_notification_channel_id)

        val smallIcon = R.drawable.ic_notification
        val largeIcon = BitmapFactory.decodeResource(
            mApplication.resources,
            R.drawable.ic_notification_large,
        )

        val notifyIntent = Intent()
        val contentIntent = PendingIntent.getActivity(mApplication, 1455101356, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val bigPictureStyle = NotificationCompat.BigPictureStyle()
            .setBigContentTitle("Title \n Subtitle")
            .setSummaryText("Big Pic Notification 2 Message")
            .bigPicture(largeIcon)
            .bigLargeIcon(largeIcon)

        val notificationBuilder = NotificationCompat.Builder(mApplication, channelId)
            .setContentIntent(contentIntent)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentTitle("Title \n Subtitle")
            .setSubText("Subtitle")
            .setContentText("Big Pic Notification 2 Message")
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(bigPictureStyle)

        val notificationManager = NotificationManagerCompat.from(mApplication)
        notificationManager.notify("PULSATE", 1455101356, notificationBuilder.build())
    }
    /**
     * Picture layout whose title is built as HTML, with the subtitle wrapped in a font tag
     * coloured from a resource. No subtext is set.
     */
    private fun showBigPictureNotification3() {
        val channelId = mApplication.getString(R.string.pulsate_notification_channel_id)

        val title = "Title"
        val subtitle = "Subtitle"
        // getColor returns a signed ARGB int, and it is concatenated in decimal rather than as a
        // hex string. For example, opaque black 0xFF000000 becomes color='-16777216'.
        val titleWithFont = title + " - " + "<font color='" + ContextCompat.getColor(mApplication, R.color.pulsate_thread_message_hint_color) + "'>" + subtitle + "</font>"

        val smallIcon = R.drawable.ic_notification
        val largeIcon = BitmapFactory.decodeResource(
            mApplication.resources,
            R.drawable.ic_notification_large,
        )

        val notifyIntent = Intent()
        val contentIntent = PendingIntent.getActivity(mApplication, 1455101357, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Html.fromHtml turns the markup into styled text, and the same result is given to both
        // the expanded and the collapsed title.
        val bigPictureStyle = NotificationCompat.BigPictureStyle()
            .setBigContentTitle(Html.fromHtml(titleWithFont))
            .setSummaryText("Big Pic Notification 3 Message")
            .bigPicture(largeIcon)
            .bigLargeIcon(largeIcon)

        val notificationBuilder = NotificationCompat.Builder(mApplication, channelId)
            .setContentIntent(contentIntent)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentTitle(Html.fromHtml(titleWithFont))
            .setContentText("Big Pic Notification 3 Message")
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(bigPictureStyle)

        val notificationManager = NotificationManagerCompat.from(mApplication)
        notificationManager.notify("PULSATE", 1455101357, notificationBuilder.build())
    }
    /**
     * Each text is the name of the setter that supplies it, so the screen shows which API call
     * fills which line.
     */
    private fun showBigPictureNotification4() {
        val channelId = mApplication.getString(R.string.pulsate_notification_channel_id)

        val smallIcon = R.drawable.ic_notification
        val largeIcon = BitmapFactory.decodeResource(
            mApplication.resources,
            R.drawable.ic_notification_large,
        )

        val notifyIntent = Intent()
        val contentIntent = PendingIntent.getActivity(mApplication, 1455101358, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val bigPictureStyle = NotificationCompat.BigPictureStyle()
            .setBigContentTitle("setBigContentTitle")
            .setSummaryText("setSummaryText")
            .bigPicture(largeIcon)
            .bigLargeIcon(largeIcon)

        val notificationBuilder = NotificationCompat.Builder(mApplication, channelId)
            .setContentIntent(contentIntent)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentTitle("setContentTitle")
            .setSubText("setSubText")
            .setContentText("setContentText")
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(bigPictureStyle)

        val notificationManager = NotificationManagerCompat.from(mApplication)
        notificationManager.notify("PULSATE", 1455101358, notificationBuilder.build())
    }


    /**
     * Big-text layout in which the expanded title, summary and body repeat the collapsed title,
     * subtext and content text.
     */
    private fun showBigTextNotification1() {
        val channelId = mApplication.getString(R.string.pulsate_notification_channel_id)

        val smallIcon = R.drawable.ic_notification
        val largeIcon = BitmapFactory.decodeResource(
            mApplication.resources,
            R.drawable.ic_notification_large,
        )

        val notifyIntent = Intent()
        val contentIntent = PendingIntent.getActivity(mApplication, 441786870, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // When expanded, the full bigText replaces the single-line content text.
        val bigTextStyle = NotificationCompat.BigTextStyle()
            .setBigContentTitle("Big Text Notification 1 Title")
            .setSummaryText("Big Text Notification 1 Subtitle")
            .bigText("Big Text Notification 1 Message")

        val notificationBuilder = NotificationCompat.Builder(mApplication, channelId)
            .setContentIntent(contentIntent)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentTitle("Big Text Notification 1 Title")
            .setSubText("Big Text Notification 1 Subtitle")
            .setContentText("Big Text Notification 1 Message")
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(bigTextStyle)

        val notificationManager = NotificationManagerCompat.from(mApplication)
        notificationManager.notify("PULSATE", 441786870, notificationBuilder.build())
    }

    /**
     * Text layout with a line break in the title. "Subtitle 2" is used for both the expanded
     * summary and the collapsed subtext.
     */
    private fun showBigTextNotification2() {
        val channelId = mApplication.getString(R.string.pulsate_notification_channel_id)

        val smallIcon = R.drawable.ic_notification
        val largeIcon = BitmapFactory.decodeResource(
            mApplication.resources,
            R.drawable.ic_notification_large,
        )

        val notifyIntent = Intent()
        val contentIntent = PendingIntent.getActivity(mApplication, 441786871, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val bigTextStyle = NotificationCompat.BigTextStyle()
            .setBigContentTitle("Title \n Subtitle 1")
            .setSummaryText("Subtitle 2")
            .bigText("Big Text Notification 2 Message")

        val notificationBuilder = NotificationCompat.Builder(mApplication, channelId)
            .setContentIntent(contentIntent)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentTitle("Title \n Subtitle 1")
            .setSubText("Subtitle 2")
            .setContentText("Big Text Notification 2 Message")
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(bigTextStyle)

        val notificationManager = NotificationManagerCompat.from(mApplication)
        notificationManager.notify("PULSATE", 441786871, notificationBuilder.build())
    }

    /**
     * Joins a long title and a long subtitle into one HTML title to show how an overlong title is
     * cut off. It also sets the accent colour and leaves out both subtext and summary.
     */
    private fun showBigTextNotification3() {
        val channelId = mApplication.getString(R.string.pulsate_notification_channel_id)

        val title = "Big Text Notification 3 This is a longer Title"
        val subtitle = "Big Text Notification 3 This is a very very very longer Subtitle"
        // The colour is again inserted as a decimal int, this time from a different colour
        // resource than the third picture layout.
        val titleWithFont = title + " - " + "<font color='" + ContextCompat.getColor(mApplication, R.color.pulsate_thread_card_admin_bubble_date_color) + "'>" + subtitle + "</font>"

        val smallIcon = R.drawable.ic_notification
        val largeIcon = BitmapFactory.decodeResource(
            mApplication.resources,
            R.drawable.ic_notification_large,
        )

        val notifyIntent = Intent()
        val contentIntent = PendingIntent.getActivity(mApplication, 441786872, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val bigTextStyle = NotificationCompat.BigTextStyle()
            .setBigContentTitle(Html.fromHtml(titleWithFont))
            .bigText("Big Text Notification 3 Message")

        val notificationBuilder = NotificationCompat.Builder(mApplication, channelId)
            .setContentIntent(contentIntent)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentTitle(Html.fromHtml(titleWithFont))
            .setContentText("Big Text Notification 3 Message")
            .setColor(ContextCompat.getColor(mApplication, R.color.colorPrimary))
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(bigTextStyle)

        val notificationManager = NotificationManagerCompat.from(mApplication)
        notificationManager.notify("PULSATE", 441786872, notificationBuilder.build())
    }

    /**
     * Text layout that sets the style twice and uses setter names as its text.
     */
    private fun showBigTextNotification4() {
        val channelId = mApplication.getString(R.string.pulsate_notification_channel_id)

        val smallIcon = R.drawable.ic_notification
        val largeIcon = BitmapFactory.decodeResource(
            mApplication.resources,
            R.drawable.ic_notification_large,
        )

        val notifyIntent = Intent()
        val contentIntent = PendingIntent.getActivity(mApplication, 441786873, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // setStyle replaces any style set before it, so the posted notification shows "bigText2"
        // with its summary and never "bigText1".
        val notificationBuilder = NotificationCompat.Builder(mApplication, channelId)
            .setContentIntent(contentIntent)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentTitle("setContentTitle")
            .setSubText("setSubText")
            .setContentText("setContentText")
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setColor(ContextCompat.getColor(mApplication, R.color.colorPrimary))
            .setStyle(NotificationCompat.BigTextStyle().bigText("bigText1"))
            .setStyle(NotificationCompat.BigTextStyle().bigText("bigText2").setSummaryText("setSummaryText"))

        val notificationManager = NotificationManagerCompat.from(mApplication)
        notificationManager.notify("PULSATE", 441786873, notificationBuilder.build())
    }

    /**
     * Posts the four big-text layouts first, then the four big-picture layouts. Each uses its own
     * id (441786870 to 441786873 and 1455101355 to 1455101358), so all eight can be visible
     * together. Calling this again replaces them in place rather than stacking duplicates.
     */
    fun showNotifications() {
        showBigTextNotification1()
        showBigTextNotification2()
        showBigTextNotification3()
        showBigTextNotification4()

        showBigPictureNotification1()
        showBigPictureNotification2()
        showBigPictureNotification3()
        showBigPictureNotification4()
    }
}
