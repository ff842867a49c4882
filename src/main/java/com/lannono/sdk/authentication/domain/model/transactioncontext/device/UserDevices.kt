/*
 * Pairs a list of Device entries with a per-user mobile device limit, and Gson maps each field to
 * its same-named JSON key.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.device

import com.lannono.sdk.common.data.network.model.JsonModel

import com.google.gson.annotations.SerializedName

data class UserDevices(
    @SerializedName("maxMobileDevicesPerUser")
    val maxMobileDevicesPerUser: Int,

    @SerializedName("devices")
    val devices: List<Device>
) : JsonModel
