package com.lannono.sdk.internal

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
    fun factoryScreenIsTheExternalAuthenticatorAndItsResultReachesTheTracker() {
        SdkComponentProvider.getInstance().uiPresenter = TestUiPresenter(null)
        val screen = TextAuthenticatorFragment()
        registry.authenticatorFactory = ExternalAuthenticatorFactory { id, type, mode ->
            screen.takeIf { id == "com.bank.Face" && type == MechanismType.MANAGED_EXTERNAL && mode.name == "PRIMARY" }
        }
        registry.register(AuthenticatorQuery(MechanismType.MANAGED_EXTERNAL, null), fallback)

        val state = registry.findAuthenticator(uiData("com.bank.Face")) as ExternalAuthState
        assertSame(screen, state.fragment)
        assertEquals(RequirementType.AUTHENTICATE, state.requirementType)
        val results = JsonProvider.instance().tracker().results().test()
        state.complete(state.resultFactory.create(RequirementResultType.SUCCESS).withResponse("ok").build())
        results.assertValue(RequirementResult(RequirementResultType.SUCCESS, "ok"))

        // No screen from the factory: the handler registered for the mechanism.
        assertSame(fallback, registry.findAuthenticator(uiData("com.bank.Other")))
    }
}
