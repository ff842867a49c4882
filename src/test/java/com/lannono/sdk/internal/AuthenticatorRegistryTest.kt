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
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AuthenticatorRegistryTest {

    private val registry = AuthenticatorRegistry()
    private val fallback = object : AuthenticatorHandler {}

    private val callback = RecordingResultCallback()
    private val results get() = callback.results

    private fun uiData(className: String, type: RequirementType = RequirementType.AUTHENTICATE,
                       mechanism: AuthMechanismType = AuthMechanismType.MANAGED_EXTERNAL) = AuthUiData().apply {
        this.type = type
        authenticator = Authenticator.Builder(className, AuthMechanism(mechanism, AuthMechanismMode.PRIMARY)).build()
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

        val handler = registry.findAuthenticator(uiData("com.bank.Face")) as ExternalAuthRequirementHandler
        handler.resultCallback = callback
        handler.onAuthenticate(RequirementData("req-1", RequirementMetadata("tx-1"),
            AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList(), "com.bank.Face", MechanismType.MANAGED_EXTERNAL)))

        // The factory's screen is shown, answered through this handler, and kept for the same requirement.
        assertSame(screen, presenter.shown.last())
        assertSame(handler, presenter.activeAuthenticator)
        assertSame(handler, registry.findAuthenticator(uiData("com.bank.Face")))
        // A managed external mechanism falls back: the user's code is the answer as it is (no code, an empty one);
        // then the screen's result.
        handler.submitUserInput("4711", mapOf("device" to "tablet"))
        handler.submitUserInput(null, null)
        handler.complete(handler.resultFactory.create(RequirementResultType.SUCCESS).withResponse("ok").build())
        assertEquals(listOf(
            RequirementResult(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME, "4711", mapOf("device" to "tablet")),
            RequirementResult(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME, ""),
            RequirementResult(RequirementResultType.SUCCESS, "ok")), results)

        // No screen from the factory: the handler registered for the mechanism.
        assertSame(fallback, registry.findAuthenticator(uiData("com.bank.Other")))
    }

    @Test
    fun pinBindIsRequestedWithTheUsersCodeAndResolvedByTheServersAnswer() {
        SdkComponentProvider.getInstance().uiPresenter = TestUiPresenter(null)
        registry.authenticatorFactory = ExternalAuthenticatorFactory { _, _, _ -> TextAuthenticatorFragment() }
        val handler = registry.findAuthenticator(uiData("com.bank.Pin", RequirementType.BIND, AuthMechanismType.PIN))
            as ExternalAuthRequirementHandler
        handler.resultCallback = callback
        fun requirement(serverAnswer: String?) = RequirementData("req-2", null, AuthenticatorRequirementData(
            MechanismMode.PRIMARY, emptyList(), "com.bank.Pin", MechanismType.PIN, requestChallenge = serverAnswer))

        handler.onProgress(requirement(null))
        handler.submitUserInput("2468", null)
        // The library's bind request for the PIN authenticator (type 1) is the user's answer.
        assertEquals(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME, results[0].response)
        assertEquals(1, org.json.JSONObject(results[0].details!!).getInt("loginType"))

        handler.onUpdate(requirement("""{"bound":true}"""))
        handler.onUpdate(requirement("""{"bound":false}"""))
        assertEquals(listOf(RequirementResultType.SUCCESS, RequirementResultType.FAILURE), results.drop(1).map { it.response })
    }

    @Test
    fun theAuthenticationApiHandsItsFactoryToTheSdksRegistry() {
        val factory = ExternalAuthenticatorFactory { _, _, _ -> null }
        CallsignAuthenticator.InstanceHolder.getInstance().registerExternalAuthenticator(factory)
        // SdkManager keeps its registry to itself.
        assertSame(factory, ReflectionHelpers.getField<AuthenticatorRegistry>(SdkManager.getInstance(), "authenticatorRegistry").authenticatorFactory)
    }
}
