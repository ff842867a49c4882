package com.lannono.sdk.authentication.domain.usecase.wait

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.CallsignError
import com.lannono.sdk.R
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.common.domain.bus.ErrorEvent
import com.lannono.sdk.internal.AltMethodWaitFragment
import com.lannono.sdk.internal.AroSchema
import com.lannono.sdk.internal.ContextSource
import com.lannono.sdk.internal.EventBus
import com.lannono.sdk.internal.RecordingResultCallback
import com.lannono.sdk.internal.ResultCallback
import com.lannono.sdk.internal.SdkComponentProvider
import com.lannono.sdk.internal.ServiceLocator
import com.lannono.sdk.internal.TestUiPresenter
import com.lannono.sdk.internal.WaitRequestFactory
import com.lannono.sdk.internal.WaitRequestFactoryCreator
import com.lannono.sdk.internal.WaitRequestError
import com.lannono.sdk.internal.setSupportCompoundDrawablesTintMode
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AltMethodWaitHandlerTest {

    private val clock = TestScheduler()
    private val polls = mutableListOf<Pair<String, String>>()
    private val altRequests = mutableListOf<Pair<String, String>>()
    private var pollAnswer: Completable = Completable.error(IOException("no network"))
    private lateinit var handler: AltMethodWaitHandler

    // The screens' presenter: it shows fragments and hands the WAIT requirement to this handler.
    private val base = TestUiPresenter(null)
    private val presenter = object : UiPresenter by base {
        override fun getRequirementHandlerForRequirementType(type: RequirementType?) = handler.takeIf { type == RequirementType.WAIT }
    }

    // The gateway's wait requests, as the policy session's factory makes them.
    private val factory = object : WaitRequestFactory {
        override fun createPollingRequest(pollingKey: String, pollingData: String, listener: ResultCallback?): CompletableSource {
            return Completable.defer { polls += pollingKey to pollingData; pollAnswer }
        }

        override fun submitAndTrack(event: String, tag: String, listener: ResultCallback?): Completable {
            altRequests += event to tag
            return Completable.complete()
        }
    }

    private val listener = RecordingResultCallback()

    init {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        SdkComponentProvider.getInstance().uiPresenter = presenter
        handler = AltMethodWaitHandler(object : WaitRequestFactoryCreator {
            override fun createSession(aroSchema: AroSchema, navigator: UiPresenter) = factory
        }, object : AroSchema {})
    }

    @After
    fun resetPlugins() = RxJavaPlugins.reset()

    // A WAIT requirement as the policy engine sends it.
    private fun waitRequirement(other: String) = ServiceLocator.createGson().fromJson(
        """{"requirementId":"req-7","metadata":{"userId":"u-1","transactionId":"tx-9"},
           "requirement":{"type":"WAIT","other":$other,"challengeData":[
             {"id":"CS_WAIT_TITLE","displayValue":"Approve on your tablet"},
             {"id":"CS_WAIT_MESSAGE","displayValue":"Open the bank app there"}]}}""",
        ContextSource::class.java)

    @Test
    fun pollsAfterTheRequirementsIntervalUntilStoppedAndPublishesFailedPolls() {
        val errors = handler.subtitleSubject.test()
        handler.startWaiting(waitRequirement("""{"pollingInterval":2500}"""), listener)

        assertSame(handler, presenter.activeAuthenticator)
        assertTrue(base.shown.single() is AltMethodWaitFragment)
        clock.advanceTimeBy(2499, TimeUnit.MILLISECONDS)
        assertTrue(polls.isEmpty())
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        assertEquals(listOf("u-1" to "tx-9"), polls)
        val failed: WaitRequestError = errors.values().single()
        assertEquals(AltMethodWaitHandler.WaitRequestType.POLLING, failed.cancel)
        assertEquals(CallsignError.NETWORK_ERROR, failed.profile.errorCode)

        // With no interval in the requirement a poll waits one second; a done action ends the wait
        // quietly, and a stopped wait makes no more polls.
        pollAnswer = Completable.complete()
        handler.resumePolling(setSupportCompoundDrawablesTintMode.dispatchDisplayHint(waitRequirement("{}")))
        clock.advanceTimeBy(1000, TimeUnit.MILLISECONDS)
        assertEquals(2, polls.size)
        handler.resumePolling(setSupportCompoundDrawablesTintMode.dispatchDisplayHint(waitRequirement("{}")))
        handler.stopWaiting()
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        assertEquals(2, polls.size)
        errors.assertValueCount(1)
    }

    @Test
    fun waitScreenAsksForAnotherMethodAndACancelledRetryEndsWithTheError() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val params = setSupportCompoundDrawablesTintMode.dispatchDisplayHint(waitRequirement("""{"pollingInterval":500}"""))
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, AltMethodWaitFragment.newInstance(params)).commitNow()
        val view = activity.findViewById<android.view.View>(R.id.btn_try_alternative_method).rootView
        assertEquals("Approve on your tablet", view.findViewById<TextView>(R.id.tv_wait_title_from_aro).text.toString())
        assertEquals("Open the bank app there", view.findViewById<TextView>(R.id.tv_wait_details_from_aro).text.toString())

        // Another method: the confirmation dialog's confirm button sends the request for this transaction.
        view.findViewById<Button>(R.id.btn_try_alternative_method).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.cs_alert_positive_button).performClick()
        assertEquals(listOf("u-1" to "tx-9"), altRequests)

        // A failed poll offers retry or cancel; cancel reports the error on the SDK's bus and ends the screen.
        val bus = ServiceLocator.getInstance().let {
            ServiceLocator.dispatch(arrayOf(it), 1258560046, -1258560043, System.identityHashCode(it)) as EventBus
        }
        val reported = bus.observe(ErrorEvent::class.java).test()
        handler.resumePolling(params)
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        ShadowLooper.idleMainLooper()
        val retry = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.cs_dialog_button_retry),
            retry.findViewById<Button>(R.id.cs_alert_positive_button).text.toString())
        retry.findViewById<Button>(R.id.cs_alert_negative_button).performClick()
        assertEquals(CallsignError.NETWORK_ERROR, reported.values().last().error)
        assertTrue(activity.isFinishing)
    }
}
