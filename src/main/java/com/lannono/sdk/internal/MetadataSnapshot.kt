package com.lannono.sdk.internal

/** The values of a policy [com.lannono.arocontroller.model.policy.Metadata], as ConsentBuilder copies them. */
data class MetadataSnapshot(
    val tenantId: String?,
    val userId: String?,
    val unifiedUserId: String?,
    val transactionId: String?,
    val externalSessionId: String?,
    val additionalMetadata: Map<String, String>?,
    val transactionType: String
)
