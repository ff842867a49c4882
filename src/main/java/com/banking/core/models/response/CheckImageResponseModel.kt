package com.banking.core.models.response

import com.squareup.moshi.JsonClass

/**
 * A deposited check's images. Read by CheckImageResponseModelJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class CheckImageResponseModel(val checkImageResponse: CheckImageResponse) {
    /** The front and back of the check as base64 images. */
    data class CheckImageResponse(
        val frontImage: String? = null,
        val backImage: String? = null
    )
}
