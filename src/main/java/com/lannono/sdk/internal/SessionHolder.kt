package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ExternalAuthenticatorFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * The authentication session of a flow controller, as the UI presenter starts it: the host app's
 * authenticator factory and the request with its callback of the authentication last started.
 * The facade's session component registers its mechanism handlers here; nothing in the build runs a flow from it yet.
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

    /** The handler of each mechanism, by its class name (a null name answers for any class of the mechanism). */
    val mechanismHandlers: MutableMap<AuthenticatorQuery, AuthenticatorHandler> = ConcurrentHashMap()

    class Flow {
        @JvmField
        val requirementProcessor = RequirementsCombinationProcessor()
    }

    fun startAuthentication(request: AuthRequest, callback: AuthCallbacks) {
        this.request = request
        this.callback = callback
    }
}
