package app.support

/**
 * The authentication state the network layer reads: whether the user is authenticated, whether a
 * second factor is still owed, and the session token sent with requests.
 */
object AuthState {
    @JvmStatic
    var isAuthenticated = false
        private set

    @JvmStatic
    var isMfaPending = false
        private set

    @JvmStatic
    var token: String? = null

    @JvmStatic
    fun update(authenticated: Boolean, mfaPending: Boolean) {
        isAuthenticated = authenticated
        isMfaPending = mfaPending
    }
}
