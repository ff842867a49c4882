package com.banking.bankinglibrary.model.request.beans

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

/**
 * UserUnlockInfoObj is responsible for passing data to the User Unlock account request.
 *
 */
class UserUnlockInfoObj(private val mFIID: String, val authId: String, val userId: String) : BaseInfoObj() {
    init {
        requestType = 2016
        setLoadingStatusMessageId(R.string.Please_wait)
    }

    /**
     * Converted on every read; UserUnlockRequest places this value first in the unlock URL.
     */
    val FIID: String
        get() = Utils.convertFIIDfromDIFormat(mFIID)
}
