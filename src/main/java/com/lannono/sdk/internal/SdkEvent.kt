package com.lannono.sdk.internal

/** An event of the SDK's life (init steps, state changes, failures) with its code. */
class SdkEvent @JvmOverloads constructor(val code: Int, val message: String = "") {
    companion object {
        /** The event that starts an initialization: from a configuration, or from a client id. */
        @JvmStatic
        internal fun getAuthenticatorId(request: InitRequest): SdkEvent =
            if (request.configuration != null) SdkEvent(1000, "Init with configuration")
            else SdkEvent(1001, "Init with client id " + request.cancel.sdn)
    }
}
