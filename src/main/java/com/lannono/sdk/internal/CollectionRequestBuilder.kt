package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.Metadata
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.datacollector.CollectionDetails
import java.util.UUID

/** The parts of a local COLLECT requirement that the core evaluates for a data collection. */
object CollectionRequestBuilder {
    /** The request's metadata: the stored identifier as the user, the collection's session and transaction. */
    @JvmStatic
    fun createRequestData(identifier: String?, details: CollectionDetails?): Metadata = Metadata(
        null, details?.userInfo?.userId ?: identifier, details?.transactionId, details?.sessionId,
        details?.customAttributes, System.currentTimeMillis()
    )

    /** The collector of the requirement: the collectors the details name. */
    @JvmStatic
    fun createCollectItems(details: CollectionDetails?): Collector =
        Collector(null, 0L, details?.collectors, false, null, null)

    /** A fresh id for the requirement. */
    @JvmStatic
    fun createOptions(): String = UUID.randomUUID().toString()

    /** The combination to evaluate: the requirement, not yet completed. */
    @JvmStatic
    fun combine(source: ContextSource): RequirementsCombinationResult =
        RequirementsCombinationResult.Builder(source, 0L).setResultMap(HashMap<String, RequirementResult>()).build()
}
