package com.obvora.external.pulsate.common

/** The app's credentials for the SDK's server. */
data class PulsateAuthData(
    val mAppId: String,
    val mAppKey: String
)
