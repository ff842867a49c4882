/*
 * Drives call-to-action handling with intents built by PulsateCallToActionActivity.getIntent and
 * reads back the activities the handler starts, through Robolectric's shadow application. The
 * click helper first empties the queue of started activities. Each call therefore returns the
 * first activity started by that click alone, or null when the click started nothing.
 */
package com.obvora.internal.util

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.feed.PulsateInboxActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PulsateCallToActionActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun click(destination: String, destinationType: String): Intent? {
        PulsateProvider.getDI(app)
        // Drains every activity started earlier, including those from earlier clicks, so the
        // result read below belongs to this click.
        while (shadowOf(app).nextStartedActivity != null) Unit
        val intent = PulsateCallToActionActivity.getIntent(
            PulsateConstants.CTAOrigin.CUSTOM_CARD, "camp-1", "0", destination, destinationType, arrayListOf()
        )
        PulsateCallToActionActivity.handleCTAClick(null, app, intent)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun urlsOpenInTheBrowserWithHttpsAddedWhenMissing() {
        val opened = click("example.org/offer", "url")!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // A destination without a scheme gets https added in front; one that already has http
        // keeps it, as the link case shows.
        assertEquals(Uri.parse("https://example.org/offer"), opened.data)
        assertEquals(Uri.parse("http://example.org"), click("http://example.org", "link")!!.data)
    }

    @Test
    fun threadsOpenInTheInboxAndDismissOpensNothing() {
        val opened = click("", "thread")!!
        assertEquals(PulsateInboxActivity::class.java.name, opened.component?.className)
        // Thread destinations open the inbox, with the screen to show and the campaign id passed
        // as extras.
        assertEquals("ThreadActivity", opened.getStringExtra("PULSATE_ACTIVITY_NAME"))
        assertEquals("camp-1", opened.getStringExtra("PULSATE_GUID"))
        // With no screen of the app showing, the app is launched first.
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).nextStartedActivity.action)
        // Dismiss starts no activity, so the helper returns null.
        assertNull(click("", "dismiss"))
    }
}
