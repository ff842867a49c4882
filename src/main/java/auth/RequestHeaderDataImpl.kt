/*
 * Supplies RequestHeaderData from three sources: the user name in g8.SessionHolder, the token
 * ApiErrorConverter holds, and string resources. Each value is read on every call, so a new token
 * or user shows up on the next request. Only the context is captured once.
 */
package auth

import app.support.ApiErrorConverter
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.network.ServiceClient
import g8.SessionHolder
import headers.RequestHeaderData
import java.util.Locale

/**
 * The request values of the signed-in session: the user, the session token the service issued,
 * and the institution's app keys from its configuration.
 */
class RequestHeaderDataImpl : RequestHeaderData {
    /**
     * This is read at construction, so Utils must already hold the application context;
     * IFSApplication sets it in onCreate.
     */
    private val context = Utils.getApplicationContext()

    /**
     * With no user name, this and userId give an empty string.
     */
    override fun loginId(): String = SessionHolder.getInstance().userName.orEmpty()
    override fun oauthConsumerKey(): String = context.getString(R.string.oauth_consumer_key)
    override fun oauthConsumerSecret(): String = context.getString(R.string.oauth_consumer_secret)
    override fun clientAppCode(): String = context.getString(R.string.client_app_code)
    override fun appId(): String = context.packageName
    override fun offeringId(): String = context.getString(R.string.offering_id)
    /**
     * The session id and the access token are the same value.
     */
    override fun getSessionId(): String = ApiErrorConverter.authorizationToken
    override fun oauthAccessToken(): String = ApiErrorConverter.authorizationToken
    override fun oauthAccessTokenSecret(): String = context.getString(R.string.oauth_access_token_secret)
    override fun userId(): String = SessionHolder.getInstance().userName.orEmpty()
    /**
     * This is derived from fiId by Utils' conversion, not read from a resource of its own.
     */
    override fun institutionId(): String = Utils.convertFIIDfromDIFormat(fiId())
    /**
     * This is empty when the http.agent system property is unset.
     */
    override fun getUserAgent(): String = System.getProperty("http.agent").orEmpty()
    override fun locale(): String = Locale.getDefault().toLanguageTag()
    override fun fiId(): String = context.getString(R.string.fiid)
    override fun baseUrl(): String = ServiceClient.baseUrl(context)
    override fun oauthAppToken(): String = context.getString(R.string.oauth_app_token)
}
