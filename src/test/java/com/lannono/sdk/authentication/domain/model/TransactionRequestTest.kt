/*
 * Checks the JSON that Gson produces for a payment TransactionRequest. A request with type
 * PAYMENT, an id and a context holding one Payment is serialised, parsed back into a tree and read
 * by key. This checks the keys the request is sent under, not the Kotlin field names.
 */
package com.lannono.sdk.authentication.domain.model

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lannono.sdk.authentication.domain.model.transactioncontext.context.TransactionContext
import com.lannono.sdk.authentication.domain.model.transactioncontext.payment.Payment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionRequestTest {
    @Test
    fun aPaymentRequestSerialisesUnderThePolicyEnginesKeys() {
        val payment = Payment.Builder().setPaymentId("p1").setValue(12.5).setCurrency("EUR").createPayment()
        val request = TransactionRequest.Builder("PAYMENT")
            .setTransactionId("t1")
            .setTransactionContext(TransactionContext.Builder().payments(listOf(payment)).build())
            .buildRequest()
        // Parsing the Gson output and reading it by key keeps the checks independent of the order
        // in which fields are written.
        val json = JsonParser.parseString(Gson().toJson(request)).asJsonObject
        assertEquals("PAYMENT", json["transactionType"].asString)
        assertEquals("t1", json["transactionId"].asString)
        // The context object files its payment list under the transaction type string, so the
        // first element of the PAYMENT array is the single payment built above.
        val sent = json["context"].asJsonObject["PAYMENT"].asJsonArray[0].asJsonObject
        assertEquals("p1", sent["paymentId"].asString)
        assertEquals("EUR", sent["currency"].asString)
    }
}
