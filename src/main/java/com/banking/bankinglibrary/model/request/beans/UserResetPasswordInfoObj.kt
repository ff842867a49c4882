package com.banking.bankinglibrary.model.request.beans

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

/**
 * UserResetPasswordInfoObj is responsible for passing data to the Reset User Password request.
 *
 */
class UserResetPasswordInfoObj(private val mFIID: String, val authId: String, val userId: String, val destinationId: String) : BaseInfoObj() {
    init {
        requestType = 2015
        setLoadingStatusMessageId(R.string.Please_wait)
    }

    /**
     * Converted on every read; UserResetPasswordRequest places this value first in the
     * reset-password URL.
     */
    val FIID: String
        get() = Utils.convertFIIDfromDIFormat(mFIID)
}
