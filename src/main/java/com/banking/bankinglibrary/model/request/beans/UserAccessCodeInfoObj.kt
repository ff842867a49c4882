package com.banking.bankinglibrary.model.request.beans

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

/**
 * UserAccessCodeInfoObj is a bean class for information relating to a user access code.
 *
 */
class UserAccessCodeInfoObj(private val mFIID: String, val authId: String, val userId: String) : BaseInfoObj() {
    init {
        requestType = 2017
        setLoadingStatusMessageId(R.string.Please_wait)
    }

    /**
     * Recomputed from mFIID on every read; the unconverted value stays private.
     */
    val FIID: String
        get() = Utils.convertFIIDfromDIFormat(mFIID)
}
