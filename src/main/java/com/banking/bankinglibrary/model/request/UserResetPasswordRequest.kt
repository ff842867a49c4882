/*
 * Builds the gateway call that resets a user's password, with the method type and a plain-text
 * content type fixed at construction. The URL takes its ids from a UserResetPasswordInfoObj, which
 * must already be in mBaseInfoObj. Replies go to a new UserResetPasswordResponseHandler.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.UserResetPasswordInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import responsehandler.ResponseHandler
import responsehandler.UserResetPasswordResponseHandler
import java.net.UnknownHostException

class UserResetPasswordRequest : GatewayServiceRequest() {
    init {
        setMethodType(4)
        setContentType("text/plain")
    }

    override fun getURL(): String {
        // If mBaseInfoObj holds any other bean type, this cast throws ClassCastException.
        val baseInfoObj = mBaseInfoObj as UserResetPasswordInfoObj
        return (mStrBaseUrl
            + Utils.getStringForId(R.string.user_access_reset_password_url, baseInfoObj.FIID, baseInfoObj.authId, baseInfoObj.userId, baseInfoObj.destinationId))
    }

    override fun getResponseHandler(contentType: String?): ResponseHandler {
        return UserResetPasswordResponseHandler()
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val headers = super.requestHeaders
        super.addBMAHeaders(headers)
        // This is set after addBMAHeaders, so it replaces any Accept entry that call wrote; the !!
        // throws if the parent returned no map.
        headers!![Utils.getString(R.string.accept)] = "application/json"
        return headers
    }
}
