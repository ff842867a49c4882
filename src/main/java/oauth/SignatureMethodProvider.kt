/*
 * One shared instance returns the OAuth signature method name, read from a string resource on each
 * call.
 */
package oauth

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

/**
 * The OAuth 1.0 signature method the institution's service expects.
 */
class SignatureMethodProvider private constructor() {
    fun getSignatureMethod(): String = Utils.getStringById(R.string.oauth_signature_method)

    companion object {
        private val instance = SignatureMethodProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
