package com.banking.bankinglibrary.model.datacontainer.mobilecash

import java.util.Date

/** The card-network facts of an account: its routing number. */
data class MobileCashVisaInfo(val routingNumber: String?)

/** An account as the mobile cash service is told about it. */
data class MobileCashAccountDetails(val accountNumber: String, val accountType: String)

/** An account offered to the service to check whether it can withdraw cash. */
data class PotentialMobileCashAccount(val accountDetails: MobileCashAccountDetails, val additionalInfo: MobileCashVisaInfo)

/** An account the service accepts for mobile cash. */
data class MobileCashEligibleAccount(val accountNumber: String, val additionalInfo: MobileCashVisaInfo)

/** An account to enrol in mobile cash. */
data class NewMobileCashAccount(
    val userId: String,
    val institutionUserId: String,
    val accountNumber: String,
    val additionalInfo: MobileCashVisaInfo
)

/** An account enrolled in mobile cash. */
data class MobileCashAccount(val id: String, val mobileCashCustomerId: String, val accountNumber: String)

enum class MobileCashOrderStatus { OPEN, COMPLETED, CANCELLED, EXPIRED }

enum class MobileCashOrderType { AUTHORIZATION }

/** A request for an ATM access code on an enrolled account. */
data class NewMobileCashOrder(
    val institutionId: String,
    val institutionUserId: String,
    val orderType: MobileCashOrderType,
    val mobileCashCustomerId: String,
    val accountId: String
)

/** An access-code order: the code and until when it can be used at the ATM. */
data class MobileCashOrder(
    val id: String,
    val accessCode: String,
    val accessCodeExpiresTimeUtc: Date,
    val orderStatus: MobileCashOrderStatus
)

enum class MobileCashErrorCode { UNKNOWN_NOT_FOUND, ACCOUNT_NOT_FOUND, ORDER_NOT_FOUND }

/** The service's error body. */
data class MobileCashError(val code: MobileCashErrorCode, val message: String)

/** The service has no such record; its error tells which. */
class MobileCashRecordNotFoundException(val error: MobileCashError) : Exception(error.message)

/** The service refused the session's credentials. */
class MobileCashBadAuthException : Exception("Mobile cash service refused the session")
