package com.lannono.sdk.internal

import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AbstractRequirementCallbackTest {

    private val authenticator = object : AbstractRequirementCallback() {
        override fun onStart() = Unit
        override fun onProgress(requirement: RequirementState) = Unit
        override fun onRequirement(requirement: RequirementState) = Unit
        override fun onComplete(requirement: RequirementState) = Unit
        override fun onError(error: String?) = Unit
        override fun onResult(result: RequirementResultType) = Unit
    }

    @Test
    fun responseReachesTheCallbackWithTheAuthenticatorThatReportedIt() {
        val response = RequirementResponse { RequirementState { "req-1" } }
        assertThrows(IllegalStateException::class.java) { authenticator.dispatch(response) }

        val reported = mutableListOf<Pair<AuthenticatorHandler, RequirementResponse>>()
        authenticator.setCallback(object : RequirementCallback {
            override fun handleStatus(authenticator: AuthenticatorHandler, response: RequirementResponse) {
                reported += authenticator to response
            }
            override fun start(requirement: RequirementsCombinationResult) = Unit
            override fun onInvalidData(action: String?) = Unit
            override fun onErrorMessage(errorMessage: String?) = Unit
        })
        authenticator.dispatch(response)
        assertEquals(listOf<Pair<AuthenticatorHandler, RequirementResponse>>(authenticator to response), reported)
    }
}
