/*
 * Holds the inputs for a business approval action. Fixed identifiers are passed in at
 * construction, and mutable fields such as stateHandle, tokens and transactionId are filled in
 * afterwards.
 */
package com.banking.bankinglibrary.model.request.beans

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

/**
 * BusinessApprovalDeclineInfoObj carries the data for a business approval action,
 * for example, approve, decline, etc.
 *
 */
class BusinessApprovalDeclineInfoObj(private val mFIID: String, val authId: String, val approvalItemId: String,
                             val actionType: String, val approvalType: String, val approvalChannel: String, val deliveryDate : String?) : BaseInfoObj() {
    init {
        requestType = 2022
        setLoadingStatusMessageId(R.string.Please_wait)
    }

    var isOOBCached: Boolean = false
    var stateHandle: String? = null
    var vIPToken: String? = null
    var consumerKey: String? = null
    var alternateCredentials: String? = null
    var transactionId: String? = null
        private set

    /**
     * The FIID is converted on every read, so callers never see the stored raw value.
     */
    val fIID: String
        get() = Utils.convertFIIDfromDIFormat(mFIID)

    /**
     * This is the only way to set transactionId from outside the class, because its setter is
     * private.
     */
    fun setTransactionID(trnxid: String?) {
        transactionId = trnxid
    }
}
