package com.lannono.sdk.internal

import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.sdk.CallsignError
import io.reactivex.subjects.CompletableSubject
import kotlinx.coroutines.Job
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectionEventCallbackTest {

    private val subject = CompletableSubject.create()
    private val task = Job()
    private val callback = CollectionEventCallback(TestUiPresenter(null), subject, CollectionTaskHolder(task), "event")

    private fun combination(vararg results: Pair<String, RequirementResult>) =
        RequirementsCombinationResult.Builder(ContextSource(), 0L).setResultMap(mapOf(*results)).build()

    @Test
    fun answeredEventCompletesAndCancelsTheTask() {
        val seen = subject.test()
        callback.start(combination("event" to RequirementResult(RequirementResultType.INCOMPLETE)))
        seen.assertComplete()
        assertTrue(task.isCancelled)
    }

    @Test
    fun missingEventFailsAsDataCollectionFailed() {
        val seen = subject.test()
        callback.start(combination("other" to RequirementResult(RequirementResultType.SUCCESS)))
        seen.assertError { it is AuthFlowException && it.errorCode == CallsignError.DATA_COLLECTION_FAILED }
        assertTrue(task.isCancelled)
    }
}
