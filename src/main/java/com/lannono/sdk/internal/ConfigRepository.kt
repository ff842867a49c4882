package com.lannono.sdk.internal

import com.lannono.sdk.initialization.Configuration
import io.reactivex.Completable

/** Applies a stored configuration: the facade (SdkManager) initializes the SDK for it. */
internal class ConfigRepository(private val api: ServiceDiscoveryApi, private val tokens: AuthenticationTokenProvider) {
    fun applyConfig(configuration: Configuration): Completable = SdkManager.getInstance().initializeWithConfiguration(configuration)
}
