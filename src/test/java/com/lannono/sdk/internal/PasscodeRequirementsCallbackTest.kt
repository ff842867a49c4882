package com.lannono.sdk.internal

import android.os.CancellationSignal
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.sdk.CallsignError
import io.reactivex.subjects.SingleSubject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasscodeRequirementsCallbackTest {

    private val pendingAction = CancellationSignal()
    private val passcode = SingleSubject.create<String>()
    private val callback = PasscodeRequirementsCallback(CancelAndSubmitCallbackImpl(pendingAction), TestUiPresenter(null), passcode)

    private fun combination(vararg results: RequirementResult) = RequirementsCombinationResult.Builder(ContextSource(), 0L)
        .setResultMap(results.withIndex().associate { "r${it.index}" to it.value }).build()

    @Test
    fun passcodeInTheCombinationsResultAnswersTheRequestAndCancelsItsPendingAction() {
        val seen = passcode.test()
        callback.start(combination(RequirementResult(RequirementResultType.SUCCESS), RequirementResult(RequirementResultType.SUCCESS, "482913")))
        seen.assertValue("482913")
        assertTrue(pendingAction.isCanceled)
    }

    @Test
    fun invalidDataFailsTheRequestWithItsMessage() {
        val seen = passcode.test()
        callback.onInvalidData("not a passcode")
        seen.assertError { it is SdkException && it.errorCode == CallsignError.INVALID_DATA && it.message == "not a passcode" }
        assertFalse(pendingAction.isCanceled)
    }
}
