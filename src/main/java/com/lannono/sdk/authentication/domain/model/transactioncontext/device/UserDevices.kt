package com.lannono.sdk.authentication.domain.model.transactioncontext.device

import com.lannono.sdk.common.data.network.model.JsonModel

import json.JsonKey

/**
 * Nothing here checks devices.size against maxMobileDevicesPerUser.
 */
data class UserDevices(
    @JsonKey("maxMobileDevicesPerUser")
    val maxMobileDevicesPerUser: Int,

    @JsonKey("devices")
    val devices: List<Device>
) : JsonModel
