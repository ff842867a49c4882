package com.banking.core.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An error reported by a service: an app status or HTTP code with the server's message, and the
 * service's own error code as text. XML services report statusMessage/errorCode/errorMessage; their
 * JSON form (ApiErrorConverter) leaves out the code, which the command reads before errorCode.
 */
@JsonClass(generateAdapter = false)
data class ErrorResponse(
    @Json(ignore = true) val code: Int = 0,
    val message: String? = null,
    val localizedMessage: String? = null,
    val errorCode: String? = null,
    val errorCodeString: String? = null,
    val statusMessage: String? = null,
    val errorMessage: String? = null
)
