package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.authentication.AuthMechanism
import com.lannono.arocontroller.model.policy.authentication.AuthMechanismMode
import com.lannono.arocontroller.model.policy.authentication.AuthMechanismType
import com.lannono.arocontroller.model.policy.authentication.Authenticator
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.authentication.ExternalAuthenticatorFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthenticatorRegistryTest {

    private val registry = AuthenticatorRegistry()
    private val fallback = object : AuthenticatorHandler {}

    private fun uiData(className: String) = AuthUiData().apply {
        type = RequirementType.AUTHENTICATE
        authenticator = Authenticator.Builder(className, AuthMechanism(AuthMechanismType.MANAGED_EXTERNAL, AuthMechanismMode.PRIMARY)).build()
    }

    @Test
    fun registeredHandlerIsFoundByMechanismThenClassName() {
        val exact = object : AuthenticatorHandler {}
        registry.register(AuthenticatorQuery(MechanismType.MANAGED_EXTERNAL, "com.bank.Face"), exact)
        registry.register(AuthenticatorQuery(MechanismType.MANAGED_EXTERNAL, null), fallback)

        assertSame(exact, registry.findAuthenticator(uiData("com.bank.Face")))
        assertSame(fallback, registry.findAuthenticator(uiData("com.bank.Other")))
        assertThrows(IllegalArgumentException::class.java) { registry.register(AuthenticatorQuery(null, "x"), exact) }
    }

    @Test
    fun factoryScreenShowsTheRequirementAndItsAnswersReachTheCallback() {
        val presenter = TestUiPresenter(null)
        SdkComponentProvider.getInstance().uiPresenter = presenter
        val screen = TextAuthenticatorFragment()
        registry.authenticatorFactory = ExternalAuthenticatorFactory { id, type, mode ->
            screen.takeIf { id == "com.bank.Face" && type == MechanismType.MANAGED_EXTERNAL && mode.name == "PRIMARY" }
        }
        registry.register(AuthenticatorQuery(MechanismType.MANAGED_EXTERNAL, null), fallback)
        val results = mutableListOf<RequirementResult>()

        val handler = registry.findAuthenticator(uiData("com.bank.Face")) as ExternalAuthRequirementHandler
        handler.resultCallback = object : ResultCallback {
            override fun onSuccess(result: ResultData) = Unit
            override fun onFailure(error: Throwable) = Unit
            override fun dispatchDisplayHint(result: RequirementResult) { results.add(result) }
        }
        handler.onAuthenticate(RequirementData("req-1", RequirementMetadata("tx-1"),
            AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList(), "com.bank.Face", MechanismType.MANAGED_EXTERNAL)))

        // The factory's screen is shown, answered through this handler, and kept for the same requirement.
        assertSame(screen, presenter.shown)
        assertSame(handler, presenter.activeAuthenticator)
        assertSame(handler, registry.findAuthenticator(uiData("com.bank.Face")))
        // A managed external mechanism falls back: the user's code is the answer as it is; then the screen's result.
        handler.submitUserInput("4711", mapOf("device" to "tablet"))
        handler.complete(handler.resultFactory.create(RequirementResultType.SUCCESS).withResponse("ok").build())
        assertEquals(listOf(
            RequirementResult(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME, "4711", mapOf("device" to "tablet")),
            RequirementResult(RequirementResultType.SUCCESS, "ok")), results)

        // No screen from the factory: the handler registered for the mechanism.
        assertSame(fallback, registry.findAuthenticator(uiData("com.bank.Other")))
    }
}
