/*
 * Builds a small in-app notification with one text front through the builder, shows it in the
 * content view of a Robolectric activity, and checks that its text appears and that it dismisses
 * itself once its duration has passed. The listener only records dismiss types, so the test sees
 * both how many dismiss reports arrive and of which kind. Idling the main looper past the duration
 * takes the timeout path, and a later activity swap must not report a second dismiss.
 */
package com.obvora.internal.features.inapp

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppFront
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.features.inapp.entities.PulsateSmallInApp
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PulsateInAppBuilderTest {

    @Test
    fun aSmallInAppShowsItsTextAndTimesOut() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // The returned value is unused; the call is made only for its effect on the application
        // before anything is built.
        PulsateProvider.getDI(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The "SMALL" type with a single text front is the input for which the test expects
        // build() to give a PulsateSmallInApp.
        val notification = PulsateInAppNotification(
            0, "n1", "top", "SMALL", "campaign", "camp-1", false,
            mutableListOf(PulsateInAppFront("text", "Welcome back", ""))
        )
        val dismissed = mutableListOf<PulsateDismissType>()
        // build() returns a nullable value, and the !! makes a null result fail the test at once.
        val inApp = PulsateInAppBuilder()
            .inApp(notification)
            .application(app)
            .parentView(content)
            .duration(3000)
            .listener(object : PulsateInAppBuilder.IPulsateInAppListener {
                override fun onClick(clickInApp: PulsateInAppNotification, clickType: PulsateClickType) {}
                override fun onDismiss(dismissInApp: PulsateInAppNotification, dismissType: PulsateDismissType) {
                    dismissed.add(dismissType)
                }
            })
            .build()!!
        assertTrue(inApp is PulsateSmallInApp)

        inApp.showInApp(activity)
        // The banner is looked up as the last child of the content view, so this relies on
        // showInApp appending it there.
        val banner = content.getChildAt(content.childCount - 1) as TextView
        assertEquals("Welcome back", banner.text.toString())

        // Advancing the main looper by 3 seconds, equal to the duration set above, runs the
        // delayed timeout; a shorter idle would leave dismissed empty.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(listOf(PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_TIMEOUT), dismissed)
        // indexOfChild gives -1 once the banner has been removed from the content view.
        assertEquals(-1, content.indexOfChild(banner))
        // Already gone: swapping the activity reports nothing more.
        inApp.swapActivity()
        // Still one entry: the timeout is the only dismiss reported.
        assertEquals(1, dismissed.size)
    }
}
