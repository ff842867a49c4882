package com.lannono.sdk.internal

import com.google.gson.Gson
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.common.data.network.model.DecisionType
import com.lannono.sdk.common.data.network.model.ResponseResultType
import com.lannono.sdk.common.data.network.model.TransactionResult
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionResultHandlerTest {

    private val stored = HashMap<String, String>()
    private val storage = object : KeyValueStore {
        override fun setValue(key: String, value: String) = stored.put(key, value).let { true }
        override fun getValue(key: String) = stored[key]
        override fun deleteValue(key: String) = stored.remove(key) != null
    }
    private var finished = 0
    private val ui = object : UiPresenter by TestUiPresenter(null) {
        override fun finish() { finished++ }
    }
    private val session = SessionHolder()
    private val gateway = GenericApiService { Single.error(IllegalStateException("no request expected")) }
    private val handler = object : TransactionResultHandler(IdentifierStore(storage, "deviceId"), ui,
        ApiRequestExecutor(gateway, Gson(), EventReporter()), session, SdkComponents()) {
        override fun processEmpty(): Single<TransactionResult> = Single.error(IllegalStateException("empty"))
    }

    private fun allowedOn(device: String) = TransactionResult(decision = DecisionType.ALLOW,
        metadata = Metadata(null, null, "tx-1", null, null, device, arrayListOf()))

    private fun reply(type: ResponseResultType, data: Any?, transaction: RequirementsCombinationResult? = null) =
        ApiResponse(type, 200, data, null, transaction)

    @Test
    fun successSetsTheResultUnlessAnotherDeviceAllowedIt() {
        stored["deviceId"] = "device-1"
        val mine = allowedOn("device-1")
        handler.processResult(reply(ResponseResultType.SUCCESS, mine), TransactionContext()).test().assertValue(mine)

        handler.processResult(reply(ResponseResultType.SUCCESS, allowedOn("device-2")), TransactionContext()).test()
            .assertError { it is SdkException && it.errorCode == CallsignError.NOTIFICATION_ERROR }
        assertEquals(2, finished)
    }

    @Test
    fun continueEvaluatesTheRequirementsInTheSession() {
        val pin = ContextSource().apply { requirementId = "pin"; setCombinationType(RequirementsCombinationType.REQUIREMENT) }
        val combination = RequirementsCombinationResult.Builder(pin, 0L).setResultMap(emptyMap()).build()

        handler.processResult(reply(ResponseResultType.CONTINUE, null, combination), TransactionContext()).test().assertNotComplete()

        assertEquals("pin", session.flow.requirementProcessor.getRequirementToProcess()!!.requirement.requirementId)
        assertEquals(0, finished)
    }
}
