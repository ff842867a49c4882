package g9

import app.support.ApiErrorConverter

/** The headers every call of a signed-in session carries: the token the bank service last sent. */
class RequestHeaderData {
    fun headers(): Map<String, String> =
        ApiErrorConverter.authorizationToken.let { if (it.isEmpty()) emptyMap() else mapOf("authorization_token" to it) }
}
