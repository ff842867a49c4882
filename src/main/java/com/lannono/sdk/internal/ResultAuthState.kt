package com.lannono.sdk.internal

import com.lannono.arocontroller.model.RequirementResultType

/**
 * An active authenticator that takes a result for its requirement straight from a screen (the
 * no-biometrics screen reports NOT_POSSIBLE through it).
 */
interface ResultAuthState : AuthenticatorHandler {
    val resultBuilder: ResultBuilder

    fun onResult(result: RequirementResult)

    /** Builds the result; it is FAILURE until a type is given. */
    class ResultBuilder {
        private var type = RequirementResultType.FAILURE

        fun withResultType(type: RequirementResultType) = apply { this.type = type }

        fun build() = RequirementResult(type)
    }
}
