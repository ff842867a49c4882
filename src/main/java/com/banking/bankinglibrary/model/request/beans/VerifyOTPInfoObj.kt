package com.banking.bankinglibrary.model.request.beans

import com.banking.bankinglibrary.R

/**
 * VerifyOTPInfoObj carries the one-time code the user received to the Verify OTP request.
 */
class VerifyOTPInfoObj(val userId: String, val otp: String) : BaseInfoObj() {
    init {
        requestType = 2018
        setLoadingStatusMessageId(R.string.Please_wait)
    }
}
