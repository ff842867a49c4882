package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import com.lannono.arocontroller.model.AroProcessingState
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType
import java.util.HashMap

/**
 * Walks a requirement combination tree and keeps the latest result per requirement id, so the next
 * unfinished requirement can be found.
 */
internal class RequirementsCombinationProcessor {
    @JvmField
    internal var combinationResult: RequirementsCombinationResult? = null
    @JvmField
    internal var processingState: AroProcessingState =
        AroProcessingState.NOT_PROCESSING
    @JvmField
    internal val resultMap = HashMap<String, RequirementResult>()

    /** Told the combination's result once no requirement of it is left to handle. */
    private var callback: RequirementCallback? = null

    /** Starts on [result]'s combination for [callback], with no results yet; one with nothing to handle reports at once. */
    fun process(result: RequirementsCombinationResult, callback: RequirementCallback) {
        combinationResult = result
        resultMap.clear()
        processingState = AroProcessingState.PROCESSING
        this.callback = callback
        reportIfComplete()
    }

    /** Ends processing: no more results are taken and the callback is told nothing more. */
    fun stop() {
        processingState = AroProcessingState.NOT_PROCESSING
        callback = null
    }

    private fun reportIfComplete() {
        val callback = callback ?: return
        if (getRequirementToProcess() == null) callback.start(getResult())
    }

    fun getRequirementToProcess(): PendingRequirement? {
        val combinationResult = checkNotNull(this.combinationResult) {
            "startProcessing method should be called first"
        }
        val requirement =
            combinationResult.requirementsCombination
        // Returns null while not processing, even after startProcessing has set combinationResult.
        if (processingState == AroProcessingState.NOT_PROCESSING || requirement == null) return null
        // Pairs the requirement with any partial result already stored for its id, such as RETRY,
        // or null.
        resolveRequirement(requirement)?.apply {
            return PendingRequirement(
                this,
                resultMap[this.requirementId],
            )
        }
        return null
    }

    /*
       1. If requirement is of type REQUIREMENT, first check if we have a final result for it: if it is
       resolved return null, else return this requirement as it still should be handled.

       2. If requirement is of type SEQUENCE, resolve each of its combinations in order:
       2.1. If a combination's type is SEQUENCE, resolve it recursively.
       2.2. If a combination's type is REQUIREMENT, resolve it as in 1.
       The first non-null resolved requirement is returned, else null.

       3. For any other type return null.
     */
    private fun resolveRequirement(requirement: ContextSource): ContextSource? {
        return when (requirement.getCombinationType()) {
            RequirementsCombinationType.REQUIREMENT ->
                if (requirement.hasFinalResult) null else requirement
            RequirementsCombinationType.SEQUENCE -> resolveSequence(requirement)
            else -> null
        }
    }

    private fun resolveSequence(sequence: ContextSource): ContextSource? {
        val combinations = sequence.getRequirementsCombination()
        // An empty SEQUENCE is an error rather than something that counts as resolved.
        if (combinations.isNullOrEmpty()) {
            throw IllegalArgumentException(
                "Requirement ${sequence.requirementId} is with type " +
                    "SEQUENCE but does not contain requirement combinations",
            )
        }

        // The lazy sequence stops at the first unresolved child. Later siblings are not resolved,
        // so their own errors are not raised yet.
        return combinations
            .asSequence()
            .mapNotNull { resolveRequirement(it) }
            .firstOrNull()
    }

    fun setResult(result: RequirementResultUpdate) {
        // Results are accepted only while processing. A second result for the same name replaces
        // the first.
        if (processingState == AroProcessingState.NOT_PROCESSING) {
            throw IllegalStateException(
                "Setting result for requirementId ${result.getName()} " +
                    "but the processing state is $processingState",
            )
        }
        resultMap[result.getName()] = result.getResult()
        reportIfComplete()
    }

    fun getResult(): RequirementsCombinationResult {
        val hasCombinationResult = combinationResult != null
        val applicationInfo: ApplicationInfo? = AppInfoHolder.applicationInfo
        // the check is only enforced in debuggable builds or when the application info is unknown
        if ((applicationInfo == null || (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) &&
            !hasCombinationResult
        ) {
            throw AssertionError("Required value is null")
        }
        // Outside debuggable builds, a missing combinationResult surfaces as a
        // NullPointerException from the !! below. System.nanoTime() is monotonic, not wall-clock
        // time.
        return RequirementsCombinationResult
            .Builder(
                combinationResult!!.requirementsCombination
                    ?: throw IllegalStateException("Request does not contain requirementsCombination"),
                System.nanoTime(),
            ).setResultMap(resultMap)
            .build()
    }

    // a requirement is resolved if we have the complete
    // result for it inside our result map.
    private val ContextSource.hasFinalResult: Boolean
        get() =
            resultMap[this.requirementId]?.response.let { response ->
                response != null &&
                    response !== RequirementResultType.INCOMPLETE &&
                    response !== RequirementResultType.CONFIRM_BINDING &&
                    response !== RequirementResultType.RETRY
            }
}
