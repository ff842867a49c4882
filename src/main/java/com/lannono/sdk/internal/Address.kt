/*
 * Holds one address as a Gson model implementing JsonModel. Each property is read and written
 * under a JSON key of the same name, and carries Expose so a Gson set to require that mark still
 * includes it.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.activation.data.model.FieldType
import com.lannono.sdk.activation.data.model.VerificationStatus
import com.lannono.sdk.common.data.network.model.JsonModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Four parameters have no default, so there is no no-arg constructor and Gson fills fields by
 * reflection. A JSON object missing those keys leaves them null despite their non-null types.
 */
internal data class Address(
    @field:Expose @field:SerializedName("line1")
    val line1: String,
    @field:Expose @field:SerializedName("line2")
    val line2: String? = null,
    @field:Expose @field:SerializedName("postalCode")
    val postalCode: String,
    @field:Expose @field:SerializedName("countryCode")
    val countryCode: String,
    @field:Expose @field:SerializedName("type")
    val type: FieldType?= null,
    @field:Expose @field:SerializedName("verificationStatus")
    val verificationStatus: VerificationStatus,
) : JsonModel
