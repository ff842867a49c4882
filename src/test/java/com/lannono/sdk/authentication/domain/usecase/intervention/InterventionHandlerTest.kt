package com.lannono.sdk.authentication.domain.usecase.intervention

import android.content.pm.ApplicationInfo
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.CallsignError
import com.lannono.sdk.R
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.common.domain.bus.ErrorEvent
import com.lannono.sdk.internal.AppInfoHolder
import com.lannono.sdk.internal.ContextSource
import com.lannono.sdk.internal.EventBus
import com.lannono.sdk.internal.RecordingResultCallback
import com.lannono.sdk.internal.RequirementResult
import com.lannono.sdk.internal.SdkComponentProvider
import com.lannono.sdk.internal.ServiceLocator
import com.lannono.sdk.internal.SlotEntry
import com.lannono.sdk.internal.TestUiPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class InterventionHandlerTest {

    private val callback = RecordingResultCallback()
    private val answers = callback.results
    private var activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    // The screens' presenter: it shows each fragment in the activity.
    private val presenter = object : UiPresenter by TestUiPresenter(null) {
        override fun showFragment(fragment: Fragment) {
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }
    }
    private val handler: InterventionHandler

    // An intervention requirement as the policy engine sends it.
    private val source = ServiceLocator.createGson().fromJson(
        """{"requirementId":"req-3","requirement":{"type":"INTERVENTION","intervention":{
             "content":"Did you start a payment of 2,400 USD?",
             "options":{"responseOne":"Yes, it was me","responseTwo":"No, stop it"}}}}""",
        ContextSource::class.java)

    init {
        SdkComponentProvider.getInstance().uiPresenter = presenter
        handler = InterventionHandler(presenter)
    }

    @After
    fun forgetAppInfo() {
        AppInfoHolder.applicationInfo = null
    }

    private fun startAsReleaseBuild() {
        AppInfoHolder.applicationInfo = ApplicationInfo()
        handler.start(source, callback)
    }

    @Test
    fun chosenAnswerGoesBackAsTheRequirementsResult() {
        // In a debuggable app the event bus refuses the screen's observer of error events (not one of
        // its registered classes): the screen stops at its start.
        val refused = runCatching { handler.start(source, callback) }.exceptionOrNull()
        assertTrue(generateSequence(refused) { it.cause }.any { it is AssertionError })

        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        startAsReleaseBuild()
        assertEquals("Did you start a payment of 2,400 USD?",
            activity.findViewById<TextView>(R.id.cs_intervention_content).text.toString())
        assertEquals("Yes, it was me", activity.findViewById<Button>(R.id.cs_responseOption_one).text.toString())
        val no = activity.findViewById<Button>(R.id.cs_responseOption_two)
        assertEquals("No, stop it", no.text.toString())

        no.performClick()
        assertEquals(listOf(RequirementResult(RequirementResultType.SUCCESS, "responseTwo")), answers)
        assertEquals(SlotEntry("req-3", handler.authenticator), handler.authenticatorSlot.entry)
        handler.dispatchDisplayHint()
        assertNull(handler.authenticatorSlot.entry)
    }

    @Test
    fun screenShowsTheErrorsTheSdkDoesNotReportToTheApp() {
        startAsReleaseBuild()
        val bus = ServiceLocator.getInstance().let {
            ServiceLocator.dispatch(arrayOf(it), 1258560046, -1258560043, System.identityHashCode(it)) as EventBus
        }
        val before = ShadowDialog.getLatestDialog()

        // Errors reported to the app (ErrorEvents, such as a network error) are not the screen's.
        bus.postEvent(ErrorEvent.create(CallsignError.NETWORK_ERROR, "poll"))
        ShadowLooper.idleMainLooper()
        assertEquals(before, ShadowDialog.getLatestDialog())

        bus.postEvent(ErrorEvent.create(CallsignError.SDK_REINITIALIZATION_REQUIRED, "restart"))
        ShadowLooper.idleMainLooper()
        val shown = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.cs_error_something_went_wrong),
            shown.findViewById<TextView>(R.id.cs_alert_title).text.toString())
    }
}
