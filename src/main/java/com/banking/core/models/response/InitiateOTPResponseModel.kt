package com.banking.core.models.response

import com.squareup.moshi.JsonClass

/**
 * The service sent a code: contactActionId names the pending change the code confirms, sentTo the
 * masked destination.
 */
@JsonClass(generateAdapter = false)
data class InitiateOTPResponseModel(
    val contactActionId: String? = null,
    val channel: String? = null,
    val sentTo: String? = null
)
