package com.lannono.sdk.internal

import com.google.gson.annotations.SerializedName
import com.lannono.sdk.initialization.Configuration

/** The service configuration as it is stored and compared: a copy of what a Configuration holds. */
data class ConfigurationSnapshot(
    @SerializedName("orgId") val orgId: String,
    @SerializedName("sdkKey") val sdkKey: String,
    @SerializedName("endpoint") val endpoint: String,
    @SerializedName("pinningCertHashes") val pinningCertHashes: List<String>,
    @SerializedName("callTimeout") val callTimeout: Int,
    @SerializedName("pinLength") val pinLength: Int
) {
    constructor(configuration: Configuration) : this(
        configuration.organizationId, configuration.sdkKey, configuration.endpoint,
        configuration.pinningCertHashes, configuration.callTimeout, configuration.pinLength
    )
}
