/*
 * Turns a requirement into an asynchronous response string through the shared ChallengeResponder.
 * getChallengeResponse dispatches on the requirement type fixed at construction: BIND binds an
 * authenticator, and every other type answers the request challenge. Subclasses supply only the
 * authenticator type code that both responder calls receive.
 */
package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType
import io.reactivex.Single

internal abstract class RequirementHandler(
    @JvmField val responder: ChallengeResponder,
    private val requirementType: RequirementType
) {
    open fun getChallengeResponse(requirement: RequirementData, challenge: String?): Single<String> {
        // The base bind path ignores challenge and uses only the requirement id.
        if (requirementType == RequirementType.BIND) {
            return getBindResponse(requirement.requirementId, challenge)
        }

        return getRequestChallengeResponse(requirement, challenge)
    }

    open fun getBindResponse(requirementId: String, challenge: String?): Single<String> {
        return responder.bindAuthenticator(getAuthenticatorType(), requirementId)
    }

    /**
     * Missing fields throw synchronously from this call rather than yielding an error Single. They
     * are checked in order: data, request challenge, metadata, then transaction id.
     */
    open fun getRequestChallengeResponse(requirement: RequirementData, challenge: String?): Single<String> {
        val data = requirement.authenticatorRequirementData
            ?: throw IllegalArgumentException("Requirement data to get challenge response is missing")

        val requestChallenge = data.requestChallenge
            ?: throw IllegalArgumentException("Request challenge to get challenge response is missing")

        val requirementMetaData = requirement.metadata
            ?: throw IllegalArgumentException("Metadata to get challenge response is missing")

        val transactionId = requirementMetaData.transactionId
            ?: throw IllegalArgumentException("TransactionId to get challenge response is missing")

        return responder.respondToChallenge(
            getAuthenticatorType(),
            requestChallenge,
            transactionId,
            requirement.requirementId
        )
    }

    abstract fun getAuthenticatorType(): Int
}
