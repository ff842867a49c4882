package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.cryptolib.JavaCryptoNative
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator.PinVerificationResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthenticatorBuilderTest {

    // A new PIN's screens take their length from the kept service configuration.
    private val crypto = JavaCryptoNative().also { it.clearStoredData(); it.setServiceConfiguration(0, """{"pinLength":4}""") }
    private val callback = RecordingResultCallback()
    private val results = callback.results
    private val presenter = TestUiPresenter(null).also { SdkComponentProvider.getInstance().uiPresenter = it }
    private val authenticator = AuthenticatorBuilder(presenter).also {
        it.resultCallback = callback
    }
    private val requirement = RequirementData("req-1", RequirementMetadata("tx-1"),
        AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList(), requestChallenge = "challenge-1"))

    @After
    fun noPasscodeType() { crypto.passcodeSetType(0, 0, 0) }

    /** The digits typed, held by the native library as the pad puts them there. */
    private fun typed(vararg digits: Int) =
        FixedLengthPinInput(PinStore(crypto), 4).also { pin -> pin.clear(); digits.forEach { pin.addDigit(it) } }

    @Test
    fun aNewPinMustBeCompleteVariedAndConfirmedAndAnEnteredOneMustBeTheKeptOne() {
        authenticator.startPinCreation(requirement)
        assertEquals(PinVerificationResult.PIN_INCORRECT, authenticator.verifyPin(typed(2, 5, 8), false))
        assertEquals(PinVerificationResult.PIN_CONSECUTIVE_DIGITS, authenticator.verifyPin(typed(3, 4, 5, 6), false))
        assertEquals(PinVerificationResult.PIN_IDENTICAL_DIGITS, authenticator.verifyPin(typed(7, 7, 7, 7), false))
        val first = typed(2, 5, 8, 0)
        assertEquals(PinVerificationResult.VERIFIED, authenticator.verifyPin(first, false))
        // the first entry is kept apart (no PIN is stored yet) and the confirmation screen asked for
        authenticator.cancel(first, false)
        assertEquals(listOf(0, 0), listOf(first.filledCount(), crypto.userPinLength))
        assertEquals(PinVerificationResult.PIN_NON_MATCHING, authenticator.verifyPin(typed(2, 5, 8, 1), true))
        assertEquals(PinVerificationResult.VERIFIED, authenticator.verifyPin(typed(2, 5, 8, 0), true))
        assertEquals(4, crypto.userPinLength)

        authenticator.getLocation(requirement)
        assertEquals(PinVerificationResult.PIN_INCORRECT, authenticator.verifyPin(typed(2, 5, 8, 1), false))
        assertEquals(PinVerificationResult.VERIFIED, authenticator.verifyPin(typed(2, 5, 8, 0), false))
        assertEquals(authenticator, presenter.activeAuthenticator)
    }

    @Test
    fun theKeptPinIsEnteredWhileANewOneAwaitsItsConfirmation() {
        typed(2, 4, 6, 8).run { submit(); confirm() }
        authenticator.startPinCreation(requirement)
        authenticator.cancel(typed(3, 6, 9, 1), false)
        authenticator.getLocation(requirement)
        assertEquals(PinVerificationResult.VERIFIED, authenticator.verifyPin(typed(2, 4, 6, 8), false))
    }

    @Test
    fun aChallengeAnsweredWithoutAScreenSucceedsOnlyWithTheKeptPinHeld() {
        crypto.passcodeSetType(1, 1, 0)
        typed(1, 3, 5, 2).run { submit(); confirm() }
        typed(1, 3, 5, 9)
        authenticator.getAuthenticatorId(requirement)
        typed(1, 3, 5, 2)
        authenticator.getAuthenticatorId(requirement)
        assertEquals(listOf(RequirementResultType.FAILURE, RequirementResultType.SUCCESS), results.map { it.response })
    }
}
