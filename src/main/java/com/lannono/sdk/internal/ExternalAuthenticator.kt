package com.lannono.sdk.internal

import com.lannono.arocontroller.model.RequirementResultType

/**
 * The handler of a requirement answered by a host-supplied screen: the screen completes it with
 * a result built by [resultFactory]; [identifier] names it in the behaviour record.
 */
open class ExternalAuthenticator(
    val identifier: String,
    private val onComplete: (RequirementResult) -> Unit,
) : AuthenticatorHandler {

    val resultFactory = ResultFactory()

    fun complete(result: RequirementResult) = onComplete(result)

    class ResultFactory {
        fun create(type: RequirementResultType) = Builder(type)
    }

    class Builder(private val type: RequirementResultType) {
        private var response: String? = null
        private var additionalContext: Map<String, String?>? = null

        fun withResponse(response: String?) = apply { this.response = response }

        fun withAdditionalContext(context: Map<String, String?>?) = apply { additionalContext = context }

        fun build() = RequirementResult(type, response, additionalContext)
    }
}
