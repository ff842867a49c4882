package com.lannono.sdk.internal

import com.lannono.arocontroller.model.RequirementResultType

/** The active authenticator of a swipe requirement: the swipe screen submits its result to it. */
interface SwipeAuthenticator : AuthenticatorHandler {
    val requirement: Requirement

    fun submitResult(result: RequirementResult)

    /** The swipe requirement answered; its results are built from it. */
    class Requirement {
        fun createResult(type: RequirementResultType) = ResultBuilder(type)
    }

    class ResultBuilder(private val type: RequirementResultType) {
        private var message: String? = null
        private var metadata: Map<String, String?>? = null

        fun withMessage(message: String?) = apply { this.message = message }

        fun withMetadata(metadata: Map<String, String?>?) = apply { this.metadata = metadata }

        fun buildResult() = RequirementResult(type, message, metadata)
    }
}
