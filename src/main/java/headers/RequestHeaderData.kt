package headers

/**
 * What the app's requests carry to identify the user, the app and the session (OAuth 1.0 values,
 * ids and locale); the script layer is given the same values.
 */
interface RequestHeaderData {
    fun loginId(): String
    fun oauthConsumerKey(): String
    fun oauthConsumerSecret(): String
    fun clientAppCode(): String
    fun appId(): String
    fun offeringId(): String
    fun getSessionId(): String
    fun oauthAccessToken(): String
    fun oauthAccessTokenSecret(): String
    fun userId(): String
    fun institutionId(): String
    fun getUserAgent(): String
    fun locale(): String
    fun fiId(): String
    fun baseUrl(): String
    fun oauthAppToken(): String
}
