package com.banking.nydig.network.models.response.trading

import com.squareup.moshi.JsonClass

/** The user's crypto holdings as the trading service returns them for the balance widget. */
@JsonClass(generateAdapter = false)
data class CryptoUserAccountResponseModel(
    val accountId: String? = null,
    val balances: List<Map<String, Any?>>? = null
)
