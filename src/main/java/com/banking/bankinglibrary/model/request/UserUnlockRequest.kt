/*
 * Builds the gateway call that unlocks a user account. It works like the reset-password request
 * but uses a different method type and a URL without a destination id. The ids come from a
 * UserUnlockInfoObj that must already be in mBaseInfoObj.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.UserUnlockInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import responsehandler.ResponseHandler
import responsehandler.UserUnlockResponseHandler
import java.net.UnknownHostException

class UserUnlockRequest : GatewayServiceRequest() {
    init {
        setMethodType(1)
        setContentType("text/plain")
    }

    override fun getURL(): String {
        // This local shadows the inherited property, and a bean of another type makes the cast
        // throw.
        val mBaseInfoObj = mBaseInfoObj as UserUnlockInfoObj
        return (mStrBaseUrl
            + Utils.getStringForId(R.string.user_access_unlock_url, mBaseInfoObj.FIID, mBaseInfoObj.authId, mBaseInfoObj.userId))
    }

    override fun getResponseHandler(contentType: String?): ResponseHandler {
        return UserUnlockResponseHandler()
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val headers = super.requestHeaders
        super.addBMAHeaders(headers)
        // The !! throws if the parent returned no header map.
        headers!![Utils.getString(R.string.accept)] = "application/json"
        return headers
    }
}
