package com.banking.core.models.response

import com.squareup.moshi.JsonClass

/**
 * The service's answer to deleting one payment recipient: the id of the request it handled.
 */
@JsonClass(generateAdapter = true)
data class DeleteSingleRecipientResponseModel(val responseId: String)
