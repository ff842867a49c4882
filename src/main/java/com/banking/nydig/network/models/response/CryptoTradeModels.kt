package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonClass

/** Which way a trade goes: crypto bought with, or sold into, a checking account. */
enum class CryptoTransactionSide { BUY, SELL }

/** A checking account a trade can be paid from or paid into. */
@JsonClass(generateAdapter = false)
data class CheckingAccountsModel(
    val accountId: String? = null,
    val accountName: String? = null,
    val accountNumber: String? = null,
    val availableBalance: Double = 0.0
)

/** A crypto account of the user: its fiat value (balance) and the crypto it holds (quantity). */
@JsonClass(generateAdapter = false)
data class CryptoTradeAccountModel(
    val id: String? = null,
    val balance: Double? = null,
    val quantity: Double? = null
)

/** What the user can trade with: the crypto accounts and the checking accounts that fund trades. */
@JsonClass(generateAdapter = false)
data class UserTradeConfigsModel(
    val accounts: List<CryptoTradeAccountModel>? = null,
    val checkingAccounts: List<CheckingAccountsModel>? = null
)

/** A quote waiting for the user's confirmation; it can be confirmed for timeToLive seconds. */
@JsonClass(generateAdapter = false)
data class CryptoTransactionPendingModel(
    val quoteId: String = "",
    val side: CryptoTransactionSide = CryptoTransactionSide.BUY,
    val amount: Double = 0.0,
    val quantity: Double = 0.0,
    val price: Double = 0.0,
    val fee: Double = 0.0,
    val timeToLive: Long = 0
)

/** A trade done (or voided): the receipt. */
@JsonClass(generateAdapter = false)
data class CryptoTransactionDetailModel(
    val id: String = "",
    val side: CryptoTransactionSide = CryptoTransactionSide.BUY,
    val status: String? = null,
    val amount: Double = 0.0,
    val quantity: Double = 0.0,
    val price: Double = 0.0,
    val fee: Double = 0.0,
    val checkingAccountId: String? = null,
    val date: String? = null
)

@JsonClass(generateAdapter = false)
data class CryptoTransactionsResponseModel(val transactions: List<CryptoTransactionDetailModel>? = null)

/** The registration widget's texts. */
@JsonClass(generateAdapter = false)
data class RegWidgetConfigsModel(val regSupportText: String? = null)

/** The user as the crypto service knows them: an id and their crypto accounts. */
@JsonClass(generateAdapter = false)
data class UserProfileModel(val id: String? = null, val accounts: List<UserAccountModel>? = null)

@JsonClass(generateAdapter = false)
data class UserAccountModel(val id: String? = null)

/** Whether the user may trade, and their profile once registered. */
@JsonClass(generateAdapter = false)
data class UserRegConfigsModel(val eligible: Boolean = false, val userProfile: UserProfileModel? = null)

/** The crypto service's configuration answer; each call fills its own part. */
@JsonClass(generateAdapter = false)
data class NydigResponseModel(
    val featureConfigs: FeatureConfigsModel? = null,
    val agreements: AgreementsModel? = null,
    val regWidgetConfigs: RegWidgetConfigsModel? = null,
    val userRegConfigs: UserRegConfigsModel? = null
)

/** A passcode sent (to where, masked) or checked (verified). */
@JsonClass(generateAdapter = false)
data class PasscodeResponseModel(val destination: String? = null, val verified: Boolean = false)
