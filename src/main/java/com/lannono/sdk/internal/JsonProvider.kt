package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import retrofit2.Retrofit

/**
 * Process-wide holder of the device state the collectors share.
 */
class JsonProvider private constructor() {
    private val deviceState = DeviceState()

    /** The gateway client the session services are made from; set once the gateway is known. */
    @Volatile
    var retrofit: Retrofit? = null

    fun getDeviceState(): DeviceState = deviceState

    /** The UI presenter that shows the external authenticators' screens and their progress: the one the SDK registers. */
    fun tracker(): UiPresenter = SdkComponentProvider.getInstance().createDefaultUiPresenter()

    companion object {
        private val INSTANCE = JsonProvider()

        @JvmStatic
        fun instance(): JsonProvider = INSTANCE

        /** Case 13 (the keys' sum): the session API of the gateway the provider in args[0] knows. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            val provider = args[0] as JsonProvider
            return when (first + second) {
                13 -> GatewaySessionApi(provider)
                else -> throw IllegalArgumentException("No service for key ${first + second}")
            }
        }
    }
}

/** The session API of the gateway the provider knows at the time of each call. */
private class GatewaySessionApi(private val provider: JsonProvider) : SessionApi {
    private fun api(): SessionApi =
        (provider.retrofit ?: throw IllegalStateException("The gateway is not known yet")).create(SessionApi::class.java)

    override fun revoke(handle: String, sessionId: String) = api().revoke(handle, sessionId)

    override fun requestToken(authenticatorId: Int, accountId: String) = api().requestToken(authenticatorId, accountId)

    override fun listSessions(authenticatorId: Int, handle: String) = api().listSessions(authenticatorId, handle)

    override fun fetchStatus(authenticatorId: Int, handle: String) = api().fetchStatus(authenticatorId, handle)
}
