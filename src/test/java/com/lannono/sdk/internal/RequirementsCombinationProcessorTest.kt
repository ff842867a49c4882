package com.lannono.sdk.internal

import com.lannono.arocontroller.model.AroProcessingState
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RequirementsCombinationProcessorTest {

    private fun requirement(id: String) = ContextSource().apply {
        requirementId = id
        setCombinationType(RequirementsCombinationType.REQUIREMENT)
    }

    private fun sequence(id: String, vararg parts: ContextSource) = ContextSource().apply {
        requirementId = id
        setCombinationType(RequirementsCombinationType.SEQUENCE)
        setRequirementsCombination(parts.toList())
    }

    private fun processing(root: ContextSource) = RequirementsCombinationProcessor().apply {
        combinationResult = RequirementsCombinationResult.Builder(root, 0L).setResultMap(emptyMap()).build()
        processingState = AroProcessingState.PROCESSING
    }

    @Test
    fun sequenceIsWorkedThroughInOrderUntilEachHasAFinalResult() {
        val processor = processing(sequence("root", requirement("pin"), sequence("inner", requirement("otp"))))

        assertEquals("pin", processor.getRequirementToProcess()!!.requirement.requirementId)
        // A retry is not final: the same requirement comes back, with its partial result.
        val retry = RequirementResult(RequirementResultType.RETRY)
        processor.setResult(RequirementResultUpdate("pin", retry))
        val pending = processor.getRequirementToProcess()!!
        assertEquals("pin", pending.requirement.requirementId)
        assertEquals(retry, pending.result)

        processor.setResult(RequirementResultUpdate("pin", RequirementResult(RequirementResultType.SUCCESS)))
        assertEquals("otp", processor.getRequirementToProcess()!!.requirement.requirementId)
        processor.setResult(RequirementResultUpdate("otp", RequirementResult(RequirementResultType.FAILURE, "wrong code")))
        assertNull(processor.getRequirementToProcess())

        val result = processor.getResult()
        assertEquals(setOf("pin", "otp"), result.resultMap.keys)
        assertEquals("wrong code", result.resultMap["otp"]!!.details)
    }

    @Test(expected = IllegalArgumentException::class)
    fun emptySequenceIsRejected() {
        processing(sequence("root")).getRequirementToProcess()
    }

    @Test(expected = IllegalStateException::class)
    fun resultsAreRefusedWhileNotProcessing() {
        processing(requirement("pin")).apply { processingState = AroProcessingState.NOT_PROCESSING }
            .setResult(RequirementResultUpdate("pin", RequirementResult(RequirementResultType.SUCCESS)))
    }
}
