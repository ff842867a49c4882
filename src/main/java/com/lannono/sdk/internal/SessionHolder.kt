package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ExternalAuthenticatorFactory

/**
 * The authentication session of a flow controller, as the UI presenter starts it: the host app's
 * authenticator factory and the request with its callback of the authentication last started.
 * Nothing in the build runs a flow from it yet (the facade's session component is out).
 */
internal class SessionHolder {
    var authenticatorFactory: ExternalAuthenticatorFactory? = null

    var request: AuthRequest? = null
        private set

    var callback: AuthCallbacks? = null
        private set

    /** The flow this session runs: its processor walks the requirement combination the gateway asks for. */
    @JvmField
    val flow = Flow()

    class Flow {
        @JvmField
        val requirementProcessor = RequirementsCombinationProcessor()
    }

    fun startAuthentication(request: AuthRequest, callback: AuthCallbacks) {
        this.request = request
        this.callback = callback
    }
}
