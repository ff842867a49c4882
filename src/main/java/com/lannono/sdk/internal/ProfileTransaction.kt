package com.lannono.sdk.internal

import com.lannono.sdk.authentication.domain.model.RequestDetails
import com.lannono.sdk.common.data.network.model.JsonModel

import km.c_2

/**
 * Only the profile is required; requestDetails defaults to null.
 */
internal data class ProfileTransaction(
    @field:c_2("user")
    val profileRemote: UserProfile,
    @field:c_2("transaction")
    val requestDetails: RequestDetails? = null
) : JsonModel
