package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthUiHandlerTest {

    private val presenter = TestUiPresenter(null)
    private val callback = RecordingResultCallback()

    @Test
    fun aRequirementWithAMechanismShowsItsScreenAndCompletesAsSuccess() {
        val handler = AuthUiHandler(presenter).apply { resultCallback = callback }
        val requirement = RequirementData("req-1", null, AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList()))
        handler.onAuthenticate(requirement)
        handler.onComplete(requirement)
        assertTrue(presenter.shown.single() is TextAuthenticatorFragment)
        assertEquals(listOf(RequirementResultType.SUCCESS), callback.results.map { it.response })
    }
}
