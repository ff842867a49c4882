package com.lannono.sdk.internal

import retrofit2.Retrofit

/** Makes the gateway's services: the client (from the delivery mode) and the session's token provider. */
class ApiFactory(deliveryMode: DeliveryMode, tokenProvider: AuthenticationTokenProvider) {
    /** The gateway client. */
    @JvmField
    val getAuthenticatorId = GatewayClient(deliveryMode)

    /** The session's token provider. */
    @JvmField
    val getLocation: AuthenticationTokenProvider = tokenProvider

    class GatewayClient(private val deliveryMode: DeliveryMode) {
        /** The client the delivery mode built for the gateway. */
        fun getLocation(): Retrofit = deliveryMode.gsonApiClient ?: throw IllegalStateException("The gateway is not set up")

        /** The same client, or null before the delivery mode is set up. */
        val serviceFactory: Retrofit? get() = deliveryMode.gsonApiClient
    }
}
