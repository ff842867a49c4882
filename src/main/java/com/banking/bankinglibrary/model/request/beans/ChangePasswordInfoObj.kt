package com.banking.bankinglibrary.model.request.beans

import com.banking.bankinglibrary.R

/**
 * ChangePasswordInfoObj carries the user's old and new password to the Change Password request.
 */
class ChangePasswordInfoObj(val userName: String, val newPassword: String, val oldPassword: String) : BaseInfoObj() {
    init {
        requestType = REQUEST_TYPE
        setLoadingStatusMessageId(R.string.Please_wait)
    }

    companion object {
        const val REQUEST_TYPE = 2019
    }
}
