package app.data

import com.banking.core.models.response.SessionTokenModel

/** The signed-in session's token for the aspects service, once it was fetched. */
class SessionHolder private constructor() {
    @Volatile
    private var sessionToken: SessionTokenModel? = null

    fun setSessionToken(token: SessionTokenModel?) {
        sessionToken = token
    }

    fun getSessionToken(): SessionTokenModel? = sessionToken

    companion object {
        private val instance = SessionHolder()

        @JvmStatic
        fun getInstance(): SessionHolder = instance
    }
}
