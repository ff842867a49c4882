package com.lannono.sdk.internal

import com.lannono.cryptolib.JavaCryptoNative
import com.lannono.sdk.CallsignError
import com.lannono.sdk.common.data.network.model.TransactionResult
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountActivationHandlerTest {
    @get:Rule
    val gateway = KeyedGatewayRule()
    private val crypto = JavaCryptoNative().apply { clearStoredData() }
    private val collector = object : DataCollector() {
        override fun getName() = "none"
        override fun collect(callback: CollectorCallback) = Unit
        override fun call(): Any = ""
    }

    private fun activation(userId: String?) =
        TransactionResult(decisionId = "t-1", metadata = Metadata(null, userId, "t-1", null, null, null, arrayListOf()))

    @Test
    fun theSubscriberIsKeptAndTheResultWaitsForThePostActivationStep() {
        var listener: CompletionCallbacks.Listener? = null
        val handler = AccountActivationHandler({ listener = it }, crypto, ErrorReporter.getInstance(), collector)
        // The gateway's answer to a registration names the new subscriber.
        val result = gateway.retrofit.create(SubscriberApi::class.java).createSubscriber(
            ApiRequest.Builder<SubscriberData>().apply { body = SubscriberData().apply { userName = "alice" } }.build())
            .blockingGet().response
        handler.handleResult(result)
        assertEquals(gateway.server.findUser("alice")!!.id, crypto.getSubscriberId(0))
        val outcome = handler.resultSubject.test().assertNoValues()
        listener!!.onSuccess()
        outcome.assertValue(result)

        val failing = AccountActivationHandler({ it.onError("step failed") }, crypto, ErrorReporter.getInstance(), collector)
        failing.handleResult(activation(null))
        failing.resultSubject.test().assertError {
            (it as SdkException).errorCode == CallsignError.ACCOUNT_ACTIVATION_ERROR && it.message!!.startsWith("step failed")
        }
    }
}
