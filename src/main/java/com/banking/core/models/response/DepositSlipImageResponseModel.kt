package com.banking.core.models.response

import com.squareup.moshi.JsonClass

/**
 * A deposit slip's image. Read by DepositSlipImageResponseModelJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class DepositSlipImageResponseModel(val depositSlipImageResponse: DepositSlipImageResponse) {
    /** The slip as a base64 image. */
    data class DepositSlipImageResponse(
        val image: String? = null
    )
}
