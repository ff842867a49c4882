package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType

/** A policy requirement of a [type], in a session, answered by the authenticator its subclass names. */
abstract class PolicyRequirement(val context: SessionManager, val type: RequirementType) {
    abstract val authenticatorId: Int
}
