package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError
import com.lannono.sdk.common.data.network.model.DecisionType
import com.lannono.sdk.common.data.network.model.TransactionResult
import com.lannono.sdk.common.domain.bus.ErrorEvent
import com.lannono.sdk.common.domain.bus.RequestCompletedEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestPolicyObserverTest {

    private val bus = ServiceLocator.getInstance().let {
        ServiceLocator.dispatch(arrayOf(it), 1258560046, -1258560043, System.identityHashCode(it)) as EventBus
    }

    @Test
    fun onlyAnAllowDecisionCompletesTheRequest() {
        val allowed = RequestPolicyObserver("login")
        val completed = bus.observe(RequestCompletedEvent::class.java).test()
        val result = TransactionResult(decision = DecisionType.ALLOW)
        allowed.handleResult(result)
        allowed.resultSubject.test().assertValue(result)
        assertEquals("login", completed.values().last().transactionType)

        val refused = RequestPolicyObserver("payment")
        val errors = bus.observe(ErrorEvent::class.java).test()
        refused.handleResult(TransactionResult(decision = DecisionType.DENY))
        refused.resultSubject.test().assertError { (it as SdkException).errorCode == CallsignError.REQUEST_NOT_ALLOWED }
        assertEquals(CallsignError.REQUEST_NOT_ALLOWED, errors.values().last().error)
    }
}
