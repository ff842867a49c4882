package com.banking.core.models.response

/**
 * The card controls sessions the bank service opened for the user: the card app's tokens, the card
 * service's domain, and per subscriber its reference and single-sign-on payload.
 */
data class OndotSessionsResponse(
    val appToken: String,
    val fiToken: String,
    val domain: String,
    val responseDataList: List<ResponseData>
) {
    data class ResponseData(val subscriberReferenceId: String, val ssoPayload: String)
}
