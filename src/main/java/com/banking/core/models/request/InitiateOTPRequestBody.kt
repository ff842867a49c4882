package com.banking.core.models.request

import com.squareup.moshi.JsonClass

/**
 * Asks the service to send a one-time code to a new or changed contact: a phone number (with the
 * channel, SMS or VOICE) or an e-mail address. The id names the contact being edited, null when
 * one is added.
 */
@JsonClass(generateAdapter = false)
data class InitiateOTPRequestBody(
    val phoneNumber: PhoneNumberModel? = null,
    val email: EmailModel? = null
) {
    @JsonClass(generateAdapter = false)
    data class PhoneNumberModel(val phoneNumbers: List<IdModel>)

    @JsonClass(generateAdapter = false)
    data class IdModel(val id: String?, val number: String, val channel: String, val countryCode: String)

    @JsonClass(generateAdapter = false)
    data class EmailModel(val id: String?, val email: String)
}
