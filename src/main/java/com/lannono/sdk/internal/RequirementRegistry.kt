package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementType

/** The handler bound to each requirement type (AuthFlowController.dispatch binds them). */
internal class RequirementRegistry private constructor() {
    val handlers: MutableMap<RequirementType, AuthenticatorHandler> = java.util.concurrent.ConcurrentHashMap()

    companion object {
        private val instance = RequirementRegistry()

        @JvmStatic
        fun getInstance(): RequirementRegistry = instance
    }
}
