package com.lannono.sdk.internal

import com.lannono.sdk.CallsignSdkState

/**
 * An internal class that defines the SDK information
 * @property state current callsignsdk state
 * @property sdkVersion immutable sdk version string
 * @property currentInstanceId string representation of the current instance identifier
 * @property historicalInstanceId string representation of the last instance identifier
 * @property internalLogs string representation of the internal log string
 */
internal class SdkInfo(
    private val state: CallsignSdkState,
    private val sdkVersion: String,
    private val currentInstanceId: String?,
    private val historicalInstanceId: String?,
    private val internalLogs: String?
) {

    /**
     * Override the default toString method of the class
     * @return a string representation of the class
     */
    override fun toString(): String =
        "SDK version: $sdkVersion " +
                "\nCurrent SDK state: $state " +
                "\nCurrent Instance ID: $currentInstanceId " +
                "\nHistorical Instance ID: $historicalInstanceId " +
                "\nInternal logs:\n$internalLogs"
}
