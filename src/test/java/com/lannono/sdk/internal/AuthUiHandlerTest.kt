package com.lannono.sdk.internal

import androidx.fragment.app.Fragment
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthUiHandlerTest {

    private val shown = mutableListOf<Fragment>()
    private val presenter = object : UiPresenter by TestUiPresenter(null) {
        override fun showFragment(fragment: Fragment) { shown += fragment }
    }
    private val results = mutableListOf<RequirementResult>()
    private val callback = object : ResultCallback {
        override fun onSuccess(result: ResultData) = Unit
        override fun onFailure(error: Throwable) = Unit
        override fun dispatchDisplayHint(result: RequirementResult) { results += result }
    }

    @Test
    fun aRequirementWithAMechanismShowsItsScreenAndCompletesAsSuccess() {
        val handler = AuthUiHandler(presenter).apply { resultCallback = callback }
        val requirement = RequirementData("req-1", null, AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList()))
        handler.onAuthenticate(requirement)
        handler.onComplete(requirement)
        assertTrue(shown.single() is TextAuthenticatorFragment)
        assertEquals(listOf(RequirementResultType.SUCCESS), results.map { it.response })
    }
}
