package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel
import km.a_2
import km.c_2

/**
 * Every field carries the same pair of annotations, with the c_2 name matching the property;
 * language is the only non-nullable field.
 */
internal data class Metadata(
    @field:a_2
    @field:c_2("tenantId")
    val tenantId: String?,
    @field:a_2
    @field:c_2("userId")
    val userId: String?,
    @field:a_2
    @field:c_2("transactionId")
    val transactionId: String?,
    @field:a_2
    @field:c_2("externalSessionId")
    val externalSessionId: String?,
    @field:a_2
    @field:c_2("earliestUsedDeviceId")
    val earliestUsedDeviceId: String?,
    @field:a_2
    @field:c_2("mostRecentlyUsedDeviceId")
    val mostRecentlyUsedDeviceId: String?,
    @field:a_2
    @field:c_2("language")
    val language: ArrayList<String>,
) : JsonModel
