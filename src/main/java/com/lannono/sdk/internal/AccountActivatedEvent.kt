package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel

/** The merchant part of a 3-D Secure context; like Issuer, both fields may be absent. */
data class AccountActivatedEvent(val merchantId: String?, val additionalAttributes: Map<String, String>?) : JsonModel
