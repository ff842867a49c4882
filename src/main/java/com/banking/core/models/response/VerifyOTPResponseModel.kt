/*
 * The code check's answer; verified is null when the service leaves it out.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
data class VerifyOTPResponseModel(val verified: Boolean? = null)
