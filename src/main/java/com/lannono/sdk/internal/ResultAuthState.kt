package com.lannono.sdk.internal

/**
 * An active authenticator that takes a result for its requirement straight from a screen (the
 * no-biometrics screen reports NOT_POSSIBLE through it).
 */
interface ResultAuthState : AuthenticatorHandler {
    /** The authenticator's result builder; its result is FAILURE until a type is given. */
    val resultBuilder: ExternalAuthenticator.Builder

    fun onResult(result: RequirementResult)
}
