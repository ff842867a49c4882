package com.banking.nydig.network.models.response.trading

import com.squareup.moshi.JsonClass

/** The crypto price over a past period, oldest point first. */
@JsonClass(generateAdapter = false)
data class CryptoHistoricalDataResponseModel(val points: List<PricePoint>? = null) {
    @JsonClass(generateAdapter = false)
    data class PricePoint(val time: String? = null, val price: Double = 0.0)
}
