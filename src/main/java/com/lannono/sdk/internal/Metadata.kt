package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field carries the same pair of annotations, with the @SerializedName name matching the property;
 * language is the only non-nullable field.
 */
data class Metadata(
    @field:Expose
    @field:SerializedName("tenantId")
    val tenantId: String?,
    @field:Expose
    @field:SerializedName("userId")
    val userId: String?,
    @field:Expose
    @field:SerializedName("transactionId")
    val transactionId: String?,
    @field:Expose
    @field:SerializedName("externalSessionId")
    val externalSessionId: String?,
    @field:Expose
    @field:SerializedName("earliestUsedDeviceId")
    val earliestUsedDeviceId: String?,
    @field:Expose
    @field:SerializedName("mostRecentlyUsedDeviceId")
    val mostRecentlyUsedDeviceId: String?,
    @field:Expose
    @field:SerializedName("language")
    val language: ArrayList<String>,
) : JsonModel
