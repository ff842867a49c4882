package com.banking.bankinglibrary.mfa

import com.banking.core.models.request.InitiateOTPRequestBody

/** Sends the request for a one-time code to a new or changed contact. */
fun interface InitiateOTPRequester {
    fun initiateOTP(body: InitiateOTPRequestBody)
}
