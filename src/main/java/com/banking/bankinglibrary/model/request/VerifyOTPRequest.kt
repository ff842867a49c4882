/*
 * Builds the call that verifies a one-time passcode. The VerifyOTPInfoObj in mBaseInfoObj is
 * serialized as the body, while the URL uses the app's own FIID resource rather than any value
 * from the bean. Replies go to a VerifyOTPResponseHandler.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.VerifyOTPInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import responsehandler.ResponseHandler
import responsehandler.VerifyOTPResponseHandler
import java.net.UnknownHostException

/**
 * VerifyOTPRequest sends the OTP verification request.
 */
class VerifyOTPRequest : GatewayServiceRequest() {
    init {
        // Unlike the user access requests, no content type is set here, so it stays as the parent
        // holds it.
        setMethodType(1)
    }

    @Throws(Exception::class)
    override fun getRequestBody(): String {
        val verifyOTPInfoObj = mBaseInfoObj as VerifyOTPInfoObj
        return serialize(verifyOTPInfoObj)
    }

    override fun getURL(): String {
        val url = mStrBaseUrl
        return url + Utils.getStringForId(R.string.verify_oob,
            Utils.convertFIIDfromDIFormat(Utils.getString(R.string.fiid)))
    }

    override fun getResponseHandler(contentType: String?): ResponseHandler {
        return VerifyOTPResponseHandler()
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        // Only the parent's headers and the BMA headers are sent, with no Accept entry added; the
        // !! below throws if the parent returned null.
        val headers = super.getRequestHeaders()
        super.addBMAHeaders(headers)

        return headers!!
    }
}
