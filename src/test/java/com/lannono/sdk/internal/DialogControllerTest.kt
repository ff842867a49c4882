/*
 * Tests DialogController in a Robolectric ComponentActivity and uses ShadowDialog to reach the
 * dialog it shows. The first test checks the retry dialog's message, its hidden title, and that
 * the positive button closes it. The second test checks that pausing the activity dismisses the
 * tracked dialog and clears controller.dialog.
 */
package com.lannono.sdk.internal

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.lannono.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogControllerTest {

    @Test
    fun retryDialogShowsMessageAndRetryClosesIt() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val controller = DialogController(activity)

        controller.showRetryDialog("No connection")

        val shown = ShadowDialog.getLatestDialog()
        assertTrue(shown.isShowing)
        assertEquals("No connection", shown.findViewById<TextView>(R.id.cs_alert_message).text.toString())
        // Only the fields that were set are shown.
        assertEquals(View.GONE, shown.findViewById<TextView>(R.id.cs_alert_title).visibility)
        // Clicking the positive button dismisses the dialog.
        shown.findViewById<Button>(R.id.cs_alert_positive_button).performClick()
        assertFalse(shown.isShowing)
    }

    @Test
    fun pauseDismissesTrackedDialog() {
        // The controller for the activity is kept so that the activity can be paused later.
        val controllerActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val controller = DialogController(controllerActivity.get())
        controller.showTitledRetryDialog("Title", "Message")
        val shown = ShadowDialog.getLatestDialog()

        // Pausing alone, with no stop or destroy, is enough to dismiss the dialog.
        controllerActivity.pause()

        assertFalse(shown.isShowing)
        assertNull(controller.dialog)
    }
}
