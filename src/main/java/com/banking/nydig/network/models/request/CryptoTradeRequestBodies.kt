package com.banking.nydig.network.models.request

import com.squareup.moshi.JsonClass

/** Asks for a quote: a fiat amount (buy, sell) or a crypto quantity (sell all), side "buy"/"sell". */
@JsonClass(generateAdapter = false)
data class InitiateCryptoTradeRequestBody(
    val accountId: String,
    val checkingAccountId: String,
    val side: String,
    val amount: Double,
    val quantity: Double
)

/** Confirms a quote, paying from or into the checking account. */
@JsonClass(generateAdapter = false)
data class ConfirmCryptoTradeRequestBody(val checkingAccountId: String)

/** The one-time passcode the user typed. */
@JsonClass(generateAdapter = false)
data class VerifyPasscodeRequestBody(val passcode: String)
