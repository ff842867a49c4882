package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, nullable ones null and collectionEventTimestamp 0L, so the class
 * can be built with no arguments; an unset timestamp is then indistinguishable from 0. The string
 * given to @SerializedName repeats each property name, so renaming a property leaves that string
 * unchanged.
 */
internal data class CollectionEventMetadata(
    @field:Expose @field:SerializedName("tenantId")
    val tenantId: String? = null,
    @field:Expose @field:SerializedName("tenantSessionId")
    val tenantSessionId: String? = null,
    @field:Expose @field:SerializedName("profileId")
    val profileId: String? = null,
    @field:Expose @field:SerializedName("orgUserId")
    val orgUserId: String? = null,
    @field:Expose @field:SerializedName("deviceSessionId")
    val deviceSessionId: String? = null,
    @field:Expose @field:SerializedName("deviceSessionType")
    val deviceSessionType: String? = null,
    @field:Expose @field:SerializedName("collectionEventTimestamp")
    val collectionEventTimestamp: Long = 0L,
    @field:Expose @field:SerializedName("collectionEventId")
    val collectionEventId: String? = null,
    @field:Expose @field:SerializedName("transactionId")
    val transactionId: String? = null,
    @field:Expose @field:SerializedName("transactionType")
    val transactionType: String? = null,
    @field:Expose @field:SerializedName("transactionTypeId")
    val transactionTypeId: String? = null,
    @field:Expose @field:SerializedName("transactionChannel")
    val transactionChannel: String? = null,
    @field:Expose @field:SerializedName("customAttributes")
    val customAttributes: Map<String, String>? = null,
    @field:Expose @field:SerializedName("deviceMetadata")
    val deviceMetadata: DeviceMetadata? = null,
    @field:Expose @field:SerializedName("profileIdOld")
    val profileIdOld: List<String>? = null,
    @field:Expose @field:SerializedName("trueId")
    val trueId: String? = null,
    @field:Expose @field:SerializedName("unifiedProfileId")
    val unifiedProfileId: String? = null
) : JsonModel
