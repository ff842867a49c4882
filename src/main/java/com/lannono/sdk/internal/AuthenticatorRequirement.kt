/*
 * Policy requirement whose authenticator id is fixed at 3, passing context and type unchanged to
 * PolicyRequirement.
 */
package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType

class AuthenticatorRequirement(context: SessionManager, type: RequirementType) : PolicyRequirement(context, type) {
    override val authenticatorId = 3
}
