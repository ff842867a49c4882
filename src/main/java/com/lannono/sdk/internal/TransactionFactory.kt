/*
 * Builds TransactionRequest values for reporting events. The public function stamps the current
 * time and fixes the transaction type, then a private helper maps its arguments and the ClientInfo
 * fields onto the request.
 */
package com.lannono.sdk.internal

fun createReportTransaction(
    version: ClientInfo,
    collection: DeviceProfile,
    eventName: String,
    userId: String?,
    deviceId: String,
    sessionId: String,
    locale: String?,
    status: String,
    tenantId: String?,
    featureFlags: List<String>?,
    contentTypeBitmap: String?,
    emailHash: String?
): TransactionRequest {
    // Read once per call, then converted with toLong for the request's Long timestamp.
    val timestamp = Clock.getDefault().time
    return createTransaction(
        version = version,
        collection = collection,
        eventName = eventName,
        userId = userId,
        deviceId = deviceId,
        transactionType = "REPORTING",
        timestamp = timestamp.toLong(),
        sessionId = sessionId,
        proofOfPresence = null,
        locale = locale,
        status = status,
        tenantId = tenantId,
        featureFlags = featureFlags,
        contentTypeBitmap = contentTypeBitmap,
        emailHash = emailHash
    )
}

/**
 * Field mapping to watch: the request's tenantId comes from version.appId, while the tenantId
 * argument goes into nodeId. eventName becomes activityName, version also supplies the build
 * number and features, and the request's proofOfPresence is always null.
 */
private fun createTransaction(
    version: ClientInfo,
    collection: DeviceProfile,
    eventName: String,
    userId: String?,
    deviceId: String,
    transactionType: String,
    timestamp: Long,
    sessionId: String,
    proofOfPresence: String?,
    locale: String?,
    status: String,
    tenantId: String?,
    featureFlags: List<String>?,
    contentTypeBitmap: String?,
    emailHash: String?
) = TransactionRequest(
    status = status,
    tenantId = version.appId,
    userId = userId,
    nodeId = tenantId,
    deviceId = deviceId,
    transactionType = transactionType,
    timestamp = timestamp,
    activityName = eventName,
    sdkBuildVersion = version.buildNumber,
    sessionId = sessionId,
    proofOfPresence = null,
    locale = locale,
    activityFeatures = version.features,
    deviceContext = collection,
    featureFlags = featureFlags,
    contentTypeBitmap = contentTypeBitmap,
    emailHash = emailHash
)
