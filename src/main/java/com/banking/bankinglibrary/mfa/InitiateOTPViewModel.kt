package com.banking.bankinglibrary.mfa

import com.banking.core.models.response.InitiateOTPResponseModel

/** The service's answer to a code request, handed to the verify screen. */
data class InitiateOTPViewModel(val responseModel: InitiateOTPResponseModel?)
