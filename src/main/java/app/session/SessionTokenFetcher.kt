package app.session

/** Fetches the session token the aspects service wants, then the aspects. */
interface SessionTokenFetcher {
    fun fetchSessionToken()
}
