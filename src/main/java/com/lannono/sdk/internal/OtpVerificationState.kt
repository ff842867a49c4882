package com.lannono.sdk.internal

import com.lannono.sdk.R

/** The one-time code screen: the code's length is the requirement's `otpLength`, 6 without one. */
class OtpVerificationState :
    PinScreen(R.string.cs_phone_validation_title, R.string.cs_phone_validation_description, false, false) {

    override fun pinLength(requirement: RequirementData): Int =
        requirement.authenticatorRequirementData?.additionalAttributes?.get("otpLength")?.toIntOrNull() ?: 6
}
