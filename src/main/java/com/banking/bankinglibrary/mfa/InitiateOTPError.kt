package com.banking.bankinglibrary.mfa

/** A refused code request: the service's message and its error code (e.g. AUTH_10024). */
class InitiateOTPError(private val message: String?, private val xmlErrorCode: String?) {
    fun getMessage(): String? = message

    fun getXmlErrorCode(): String? = xmlErrorCode
}
