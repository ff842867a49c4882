package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType

/**
 * The external authenticator's strategy for a knowledge mechanism: the native library binds the
 * knowledge authenticator, or answers the request challenge with it, under its own type.
 */
class KnowledgeAuthStrategy(context: SdkContext, requirementType: RequirementType) :
    BaseRequirement(context, requirementType) {

    /** The knowledge authenticator's slot in the library, beside the PIN's (1). */
    override val typeCode: Int = 2
}
