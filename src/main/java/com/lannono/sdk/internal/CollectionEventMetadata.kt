package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel
import km.a_2
import km.c_2

/**
 * Every property has a default, nullable ones null and collectionEventTimestamp 0L, so the class
 * can be built with no arguments; an unset timestamp is then indistinguishable from 0. The string
 * given to c_2 repeats each property name, so renaming a property leaves that string unchanged.
 */
internal data class CollectionEventMetadata(
    @field:a_2 @field:c_2("tenantId")
    val tenantId: String? = null,
    @field:a_2 @field:c_2("tenantSessionId")
    val tenantSessionId: String? = null,
    @field:a_2 @field:c_2("profileId")
    val profileId: String? = null,
    @field:a_2 @field:c_2("orgUserId")
    val orgUserId: String? = null,
    @field:a_2 @field:c_2("deviceSessionId")
    val deviceSessionId: String? = null,
    @field:a_2 @field:c_2("deviceSessionType")
    val deviceSessionType: String? = null,
    @field:a_2 @field:c_2("collectionEventTimestamp")
    val collectionEventTimestamp: Long = 0L,
    @field:a_2 @field:c_2("collectionEventId")
    val collectionEventId: String? = null,
    @field:a_2 @field:c_2("transactionId")
    val transactionId: String? = null,
    @field:a_2 @field:c_2("transactionType")
    val transactionType: String? = null,
    @field:a_2 @field:c_2("transactionTypeId")
    val transactionTypeId: String? = null,
    @field:a_2 @field:c_2("transactionChannel")
    val transactionChannel: String? = null,
    @field:a_2 @field:c_2("customAttributes")
    val customAttributes: Map<String, String>? = null,
    @field:a_2 @field:c_2("deviceMetadata")
    val deviceMetadata: DeviceMetadata? = null,
    @field:a_2 @field:c_2("profileIdOld")
    val profileIdOld: List<String>? = null,
    @field:a_2 @field:c_2("trueId")
    val trueId: String? = null,
    @field:a_2 @field:c_2("unifiedProfileId")
    val unifiedProfileId: String? = null
) : JsonModel
