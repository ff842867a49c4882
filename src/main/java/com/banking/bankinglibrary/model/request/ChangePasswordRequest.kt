/*
 * Builds the gateway POST that changes the user's password. The bean is serialized to JSON as the
 * body, the URL is the base address plus a path formatted with the institution's id, and a
 * ChangePasswordResponseHandler reads the reply.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.ChangePasswordInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import responsehandler.ChangePasswordResponseHandler
import responsehandler.ResponseHandler
import java.net.UnknownHostException

/**
 * ChangePasswordRequest sends the signed-in user's old and new password.
 */
class ChangePasswordRequest : GatewayServiceRequest() {
    init {
        // 1 is METHOD_POST, so execute() attaches the serialized body.
        setMethodType(1)
    }

    /**
     * Any bean other than a ChangePasswordInfoObj makes this cast throw, which execute() turns
     * into a failure status.
     */
    @Throws(Exception::class)
    override fun getRequestBody(): String = serialize(mBaseInfoObj as ChangePasswordInfoObj)

    override fun getURL(): String =
        mStrBaseUrl + Utils.getStringForId(R.string.change_password_url, Utils.convertFIIDfromDIFormat(Utils.getString(R.string.fiid)))

    override fun getResponseHandler(contentType: String?): ResponseHandler = ChangePasswordResponseHandler()

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val headers = super.getRequestHeaders()
        super.addBMAHeaders(headers)
        return headers!!
    }
}
