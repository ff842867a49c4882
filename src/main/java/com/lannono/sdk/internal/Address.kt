package com.lannono.sdk.internal

import com.lannono.sdk.activation.data.model.FieldType
import com.lannono.sdk.activation.data.model.VerificationStatus
import com.lannono.sdk.common.data.network.model.JsonModel
import km.a_2
import km.c_2

/**
 * line1, postalCode, countryCode and verificationStatus have no defaults and must be passed; only
 * line2 and type may be left null.
 */
internal data class Address(
    @field:a_2 @field:c_2("line1")
    val line1: String,
    @field:a_2 @field:c_2("line2")
    val line2: String? = null,
    @field:a_2 @field:c_2("postalCode")
    val postalCode: String,
    @field:a_2 @field:c_2("countryCode")
    val countryCode: String,
    @field:a_2 @field:c_2("type")
    val type: FieldType?= null,
    @field:a_2 @field:c_2("verificationStatus")
    val verificationStatus: VerificationStatus,
) : JsonModel
