package com.lannono.sdk.internal

import com.lannono.arocontroller.model.RequirementResultType

/**
 * The handler of a requirement answered by a host-supplied screen (the external authenticator's
 * requirement handler is one): the screen completes it with a result built by [resultFactory];
 * [identifier] names it in the behaviour record.
 */
interface ExternalAuthenticator : AuthenticatorHandler {

    val identifier: String

    val resultFactory: ResultFactory get() = ResultFactory()

    fun complete(result: RequirementResult)

    class ResultFactory {
        fun create(type: RequirementResultType) = Builder(type)
    }

    class Builder(private var type: RequirementResultType) {
        private var response: String? = null
        private var additionalContext: Map<String, String?>? = null

        fun withResultType(type: RequirementResultType) = apply { this.type = type }

        fun withResponse(response: String?) = apply { this.response = response }

        fun withAdditionalContext(context: Map<String, String?>?) = apply { additionalContext = context }

        fun build() = RequirementResult(type, response, additionalContext)
    }
}
