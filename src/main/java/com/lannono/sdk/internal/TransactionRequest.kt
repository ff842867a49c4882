package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel

/** A transaction the SDK reports on its own (e.g. a REPORTING event): who, on which device and session, with what. */
data class TransactionRequest(
    val status: String,
    val tenantId: String?,
    val userId: String?,
    val nodeId: String?,
    val deviceId: String,
    val transactionType: String,
    val timestamp: Long,
    val activityName: String,
    val sdkBuildVersion: String?,
    val sessionId: String,
    val proofOfPresence: String?,
    val locale: String?,
    val activityFeatures: List<String>?,
    val deviceContext: DeviceProfile,
    val featureFlags: List<String>?,
    val contentTypeBitmap: String?,
    val emailHash: String?
) : JsonModel

/** The app the SDK reports for: its id, the SDK build and the features in use. */
data class ClientInfo(val appId: String?, val buildNumber: String?, val features: List<String>?)
