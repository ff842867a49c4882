/*
 * Gson-serialized payload that puts a profile under the JSON key "user" and optional request
 * details, null by default, under "transaction".
 */
package com.lannono.sdk.internal

import com.lannono.sdk.activation.Profile
import com.lannono.sdk.authentication.domain.model.RequestDetails
import com.lannono.sdk.common.data.network.model.JsonModel

import com.google.gson.annotations.SerializedName

internal data class ProfileTransaction(
    @field:SerializedName("user")
    val profileRemote: Profile,
    @field:SerializedName("transaction")
    val requestDetails: RequestDetails? = null
) : JsonModel
