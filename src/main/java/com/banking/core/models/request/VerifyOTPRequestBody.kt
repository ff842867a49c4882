package com.banking.core.models.request

import com.squareup.moshi.JsonClass

/** The code the user received, for the request the service answered with contactActionId. */
@JsonClass(generateAdapter = false)
data class VerifyOTPRequestBody(val contactActionId: String, val code: String)
