package com.lannono.sdk.internal

import com.google.gson.Gson
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.common.data.network.model.DecisionType
import com.lannono.sdk.common.data.network.model.TransactionResult
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthRequirementPresenterTest {

    private val sent = mutableListOf<String>()
    private val replies = ArrayDeque<String>()
    private val gateway = GenericApiService { request ->
        sent += Gson().toJson(request)
        Single.just(replies.removeFirst().toResponseBody("application/json".toMediaType()))
    }
    private val shown = mutableListOf<Any>()
    private val view = object : AuthRequirementPresenter.View {
        override fun showResult(result: TransactionResult?) { shown += result!! }
        override fun showErrorCode(error: CallsignError) { shown += error }
        override fun showError(error: SdkException) { shown += error.errorCode }
        override fun showErrorMessage(error: CallsignError, message: String?) { shown += error }
    }
    private var finished = 0
    private val ui = object : UiPresenter by TestUiPresenter(null) {
        override fun finish() { finished++ }
    }
    private val session = SessionHolder()
    private val presenter = AuthRequirementPresenter<Any>(session, ApiRequestExecutor(gateway, Gson(), EventReporter()), ui, view, "sub-1")

    @After
    fun resetPlugins() = RxJavaPlugins.reset()

    @Test
    fun theNextRequirementIsProcessedAndItsResultSentUntilTheTransactionSucceeds() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val start = ContextSource().apply { requirementId = "start"; setCombinationType(RequirementsCombinationType.REQUIREMENT) }
        replies += """{"meta":{"resultType":"CONTINUE"},"subscriberId":"sub-2","transaction":
            {"requirementsCombination":{"requirementId":"pin","combinationType":"REQUIREMENT"}}}"""
        presenter.start(RequirementsCombinationResult.Builder(start, 0L).setResultMap(emptyMap()).build())

        // The gateway's next requirement waits in the session's processor; the view is told nothing yet.
        val processor = session.flow.requirementProcessor
        assertEquals("pin", processor.getRequirementToProcess()!!.requirement.requirementId)
        assertTrue(shown.isEmpty())

        // Its result completes the combination, which the presenter sends under the new subscriber.
        replies += """{"meta":{"resultType":"SUCCESS"},"result":{"decision":"ALLOW","message":"done"}}"""
        processor.setResult(RequirementResultUpdate("pin", RequirementResult(RequirementResultType.SUCCESS)))
        assertTrue(sent[0].contains("\"subscriberId\":\"sub-1\"") && sent[0].contains("\"start\""))
        assertTrue(sent[1].contains("\"subscriberId\":\"sub-2\"") && sent[1].contains("\"pin\":{\"result\":\"SUCCESS\""))

        assertEquals(DecisionType.ALLOW, (shown.single() as TransactionResult).decision)
        assertEquals(1, finished)
        assertNull(processor.getRequirementToProcess())
    }

    @Test
    fun aFailedStepStopsTheFlowAndABrokenReplyOnlyReportsInvalidData() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val start = ContextSource().apply { requirementId = "start"; setCombinationType(RequirementsCombinationType.REQUIREMENT) }
        val result = RequirementsCombinationResult.Builder(start, 0L).setResultMap(emptyMap()).build()
        replies += """{"result":{"decision":"ALLOW"}}"""
        replies += """{"meta":{"resultType":"FAILED"}}"""
        presenter.start(result)
        assertEquals(0, finished)
        presenter.start(result)
        assertEquals(listOf<Any>(CallsignError.INVALID_DATA, CallsignError.OPERATION_FAILED), shown)
        assertEquals(1, finished)
    }
}
