package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType
import io.reactivex.Single

/**
 * The external authenticator's strategy for any other mechanism, or a requirement without data:
 * the user's code is the answer as it is ([PassThroughRequirementHandler]).
 */
class FallbackAuthStrategy(context: SdkContext, requirementType: RequirementType) :
    BaseRequirement(context, requirementType) {

    private val passThrough = PassThroughRequirementHandler(context.responder, requirementType)

    override val typeCode: Int = passThrough.getAuthenticatorType()

    override fun submitResponse(info: RequirementData, response: String?): Single<String> =
        passThrough.getChallengeResponse(info, response)
}
