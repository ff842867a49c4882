package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.authentication.AuthMechanism
import com.lannono.arocontroller.model.policy.authentication.AuthMechanismMode
import com.lannono.arocontroller.model.policy.authentication.AuthMechanismType
import com.lannono.arocontroller.model.policy.authentication.Authenticator
import com.lannono.arocontroller.model.policy.Metadata
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.datacollector.AnonymousCollectionDetails
import com.lannono.sdk.authentication.domain.model.transactioncontext.CollectorType

/** The parts of the requirement combinations the facade runs on the device. */
object RequirementFactory {
    /** The authenticator of a local AUTHENTICATE requirement: the device's passcode. */
    @JvmStatic
    fun defaultAuthenticators(): Authenticator =
        Authenticator.Builder(AuthMechanismType.PASSCODE.name, AuthMechanism(AuthMechanismType.PASSCODE, AuthMechanismMode.PRIMARY))
            .build()

    /** A fresh id for the requirement. */
    @JvmStatic
    fun defaultPolicy(): String = CollectionRequestBuilder.createOptions()

    /** The combination to evaluate: the requirement, not yet completed. */
    @JvmStatic
    fun combine(source: ContextSource): RequirementsCombinationResult = CollectionRequestBuilder.combine(source)

    /** The metadata of an anonymous collection: the stored identifier as the user, its session and transaction. */
    @JvmStatic
    fun anonymousRequirement(identifier: String?, details: AnonymousCollectionDetails): Metadata =
        Metadata(null, identifier, details.transactionId, details.sessionId, details.customAttributes, System.currentTimeMillis())

    /** The collector of a COLLECT requirement: the collectors named. */
    @JvmStatic
    fun collectorParameters(collectors: List<CollectorType>): Collector = Collector(null, 0L, collectors, false, null, null)
}
