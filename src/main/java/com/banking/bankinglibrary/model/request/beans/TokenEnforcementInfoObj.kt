package com.banking.bankinglibrary.model.request.beans

/**
 * TokenEnforcementInfoObj is responsible for passing data to the token enforcement request.
 *
 */
class TokenEnforcementInfoObj(private val fIID: String, val companyId : String) : BaseInfoObj() {

    init {
        requestType = 2023
    }

    /**
     * Returned as given, with no FIID format conversion applied.
     */
    val FIID: String
        get() = fIID
}
