package com.banking.bankinglibrary.utils

import auth.RequestHeaderDataImpl

/** Headers of the app's web requests. */
object HeaderUtils {
    /** What a single-sign-on page is opened with: the session's token and who asks for it. */
    @JvmStatic
    fun getSsoRequestHeaders(): Map<String, String> {
        val data = RequestHeaderDataImpl()
        return hashMapOf(
            "authorization_token" to data.oauthAccessToken(),
            "fiid" to data.fiId(),
            "login_id" to LoginIdFormatter.format(data.loginId()),
            "Accept-Language" to data.locale()
        )
    }
}
