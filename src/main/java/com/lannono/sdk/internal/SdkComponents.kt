package com.lannono.sdk.internal

import android.content.Context

internal class SdkComponents(
    private val appId: Int,
    context: Context
) {
    private val factory = SdkFactory.instance()

    /**
     * Initializers run top to bottom, and each one uses properties declared above it. This order
     * must be kept.
     */
    val sdkController: SdkController = SdkFactory.sdkController(context)
    val statusFetcher: StatusFetcher = SdkFactory.statusFetcher(appId)
    val logger: SdkLogger = SdkFactory.logger(appId)
    val decryptor: Decryptor = factory.decryptor(
        context,
        appId,
        sdkController,
        statusFetcher
    )
    val sessionListener: SessionListener = factory.sessionListener(statusFetcher, logger, decryptor)
    val gsonApiClient: GsonApiClient = SdkFactory.gsonApiClient(SdkFactory.registry(context), decryptor, appId)
    val sessionManager: SessionManager = SdkFactory.sessionManager(statusFetcher, sessionListener, gsonApiClient)
}
