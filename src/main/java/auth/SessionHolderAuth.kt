package auth

import app.support.ApiErrorConverter
import okhttp3.Headers

/** The session's authorization: the token the service sent in its last response's headers. */
object SessionHolderAuth {
    @JvmStatic
    fun getAuthorizationToken(): String = ApiErrorConverter.authorizationToken

    @JvmStatic
    fun setHeaders(headers: Headers?) = ApiErrorConverter.setHeaders(headers)
}
