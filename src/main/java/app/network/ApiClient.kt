/*
 * Builds one shared Retrofit instance whose OkHttp client stamps session headers onto every
 * outgoing request and tags every response with a validity flag. Constructing an ApiClient runs
 * the companion's init, which stores the session data and environment in companion fields and
 * builds the client, so every instance shares one Retrofit. invalidate later rebuilds that
 * Retrofit from the same stored fields. Inside each call, HeaderInterceptor picks a header set by
 * URL substring and may rewrite client-credential bodies into JSON. validateResponse then marks
 * whether the response echoed a tracking id.
 */
package app.network

import app.support.ApiErrorConverter
import com.banking.core.net.Environment
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import logging.Logger
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import session.RequestHeaderData

/**
 * Every construction reruns init and replaces the shared Retrofit, so a newer instance also
 * changes what older instances return.
 */
open class ApiClient(sessionRepo: RequestHeaderData, environment: Environment) {

    init {
        init(sessionRepo, environment)
    }

    companion object {
        /**
         * Read timeout in seconds, applied to the client that createOkHttpClient builds.
         */
        const val REQUEST_TIMEOUT_READ = 60L
        /**
         * Response header name that validateResponse sets to "true" or "false" on every response
         * passing through HeaderInterceptor.
         */
        const val IS_VALID_RESPONSE = "is_Valid_Response"
        /**
         * These companion fields are shared by all instances, and reading them before init has run
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var retrofit: Retrofit
        private lateinit var sessionRepo: RequestHeaderData
        private lateinit var environment: Environment
        fun init (session: RequestHeaderData, env: Environment) {
            sessionRepo = session
            environment = env
            retrofit = createRetrofit(environment, createOkHttpClient(sessionRepo))
        }

        fun createOkHttpClient(sessionRepo: RequestHeaderData): OkHttpClient {
            val httpClient = OkHttpClient.Builder()

            // Application interceptors run in the order they are added, so HttpSimInterceptor sees
            // the request before HeaderInterceptor adds headers, and HeaderInterceptor runs only
            // if it proceeds down the chain.
            if (ApiErrorConverter.getDemoMode()) {
                Logger.logger.d("Demo App, adding HttpSimRetrofitInterceptor")
                httpClient.addInterceptor(HttpSimInterceptor())
            }

            httpClient.addInterceptor(HeaderInterceptor(sessionRepo))
            httpClient.readTimeout(REQUEST_TIMEOUT_READ, TimeUnit.SECONDS)
            return httpClient.build()
        }

        @JvmStatic
        fun invalidate() {
            // Does nothing until init has run, because the session and environment fields would
            // still be unset; afterwards it re-reads the demo flag and the API URI.
            if (this::retrofit.isInitialized) {
                retrofit = createRetrofit(environment, createOkHttpClient(sessionRepo))
            }
        }

        fun createRetrofit(environment: Environment, okHttpClient: OkHttpClient): Retrofit {
            // Retrofit rejects a base URL whose path does not end in "/", so getApiURI must return
            // one in that form.
            return Retrofit.Builder().baseUrl(environment.getApiURI())
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(ApiErrorConverter.createMoshi()))
                .build()
        }

    }

    class HeaderInterceptor(private val sessionRepo: RequestHeaderData) : Interceptor {

        /**
         * Numeric method codes passed to getAuthorization and getNonceAuthorization.
         */
        private val METHOD_POST = 1
        private val METHOD_GET = 2
        private val METHOD_DELETE = 3
        private val METHOD_PUT = 4
        /**
         * Some pairs hold the same header name, such as KEY_INSTITUTION_ID and
         * KEY_INSTITUTION_ID_ALT. OkHttp also matches names case-insensitively, so a set on one of
         * a pair replaces values added under the other.
         */
        private val KEY_TRANSACTION_ID = "transactionId"
        private val KEY_INSTITUTION_ID = "institutionId"
        private val KEY_USER_AGENT = "User-Agent"
        private val KEY_ORIGINATING_IP = "originatingIp"
        private val KEY_SESSION_ID = "sessionId"
        private val KEY_OFFERING_ID = "offeringId"
        private val KEY_INSTITUTION_USER_ID = "institutionUserId"
        private val KEY_AUTHORIZATION = "Authorization"
        private val HEADER_OFFERING_ID = "intuit_offeringid"
        private val HEADER_SESSION_ID = "intuit_sessionid"
        private val KEY_ACCEPT_LANGUAGE = "Accept-Language"
        private val KEY_APP_ID = "appId"
        private val KEY_CALLING_APP_ID = "callingAppId"
        private val KEY_AD_JOURNEY_ID = "adJourneyId"
        private val KEY_CORRELATION_ID = "correlationId"
        private val KEY_CHANNEL = "channel"
        private val HEADER_TID = "intuit_tid"
        private val HEADER_SESSION_ID_ALT = "intuit_sessionId"
        private val HEADER_OFFERING_ID_ALT = "intuit_offeringid"
        private val HEADER_APP_ID = "intuit_appid"
        private val KEY_INSTITUTION_ID_ALT = "institutionId"
        private val HEADER_ORIGINATING_IP = "intuit_originatingIp"
        private val HEADER_CLIENT_APP_CODE = "intuit_IFS_clientAppCode"
        private val HEADER_AUTHORIZATION = "Authorization"
        private val HEADER_USER_AGENT = "User-Agent"
        private val HEADER_ACCEPT_LANGUAGE = "Accept-Language"
        private val HEADER_CONNECTION = "Connection"
        private val HEADER_ACCEPT = "Accept"
        private val PATH_VERIFY_TOKEN = "/v1/verifytoken"

        fun buildHeaders(sessionRepo: RequestHeaderData, chain: Interceptor.Chain): Headers {
            val headerBuilder = Headers.Builder()
            // Copies the caller's headers first, so values added below are appended after them and
            // can appear twice under one name.
            for (header in chain.request().headers) {
                headerBuilder.add(header.first, header.second)
            }

            // The full URL string includes the query, which lets the later checks match query text
            // such as mfaOperation=INITIATE.
            val requestUrl = chain.request().url.toString()

            // The four branches are exclusive and tried in this order, so a URL matching two of
            // the substrings gets only the first branch's headers.
            if (requestUrl.contains(PATH_VERIFY_TOKEN)) {
                headerBuilder.add(KEY_AUTHORIZATION, sessionRepo.getAuthorization(requestUrl, methodCode(chain)))
                headerBuilder.add(HEADER_CONNECTION, "keep-alive")
                headerBuilder.add(HEADER_ACCEPT, "application/json")
                headerBuilder.add(HEADER_APP_ID, sessionRepo.getOfferingId())
                headerBuilder.add(HEADER_OFFERING_ID, sessionRepo.getOfferingId())
                headerBuilder.add(HEADER_TID, sessionRepo.getTransactionId())
            } else if (requestUrl.contains("/nxg-ui/")) {
                headerBuilder.add(KEY_USER_AGENT, sessionRepo.getUserAgent())
                headerBuilder.add(KEY_CHANNEL, "mobile")
                headerBuilder.add(KEY_SESSION_ID, sessionRepo.getSessionId())
                headerBuilder.add(KEY_CALLING_APP_ID, sessionRepo.getAppId())
                headerBuilder.add(KEY_CORRELATION_ID, sessionRepo.getTransactionId())
                headerBuilder.add(KEY_APP_ID, sessionRepo.getAppId())
                headerBuilder.add(KEY_INSTITUTION_ID, sessionRepo.getInstitutionId())
                headerBuilder.add(KEY_INSTITUTION_USER_ID, sessionRepo.getInstitutionUserId())
                headerBuilder.add(KEY_AUTHORIZATION, sessionRepo.getAuthorization(requestUrl, methodCode(chain)))
            } else if (requestUrl.contains("businessCustomers")) {
                headerBuilder.add(HEADER_TID, sessionRepo.getTransactionId())
                headerBuilder.add(HEADER_OFFERING_ID_ALT, sessionRepo.getOfferingId())
                headerBuilder.add(HEADER_APP_ID, sessionRepo.getAppId())
                headerBuilder.add(KEY_AUTHORIZATION, sessionRepo.getAuthorization(requestUrl, methodCode(chain)))
                headerBuilder.add(HEADER_ACCEPT, "application/json")
                headerBuilder.add(HEADER_SESSION_ID_ALT, sessionRepo.getSessionId())
            } else {
                headerBuilder.add(KEY_INSTITUTION_ID, sessionRepo.getInstitutionId())
                headerBuilder.add(KEY_SESSION_ID, sessionRepo.getSessionId())
                headerBuilder.add(KEY_INSTITUTION_USER_ID, sessionRepo.getInstitutionUserId())
                headerBuilder.add(KEY_USER_AGENT, sessionRepo.getUserAgent())
                // A null originating IP is sent as an empty header value rather than being left
                // out.
                headerBuilder.add(KEY_ORIGINATING_IP, sessionRepo.getOriginatingIp() ?: "")
                headerBuilder.add(KEY_OFFERING_ID, sessionRepo.getOfferingId())
                headerBuilder.add(KEY_TRANSACTION_ID, sessionRepo.getTransactionId())
                headerBuilder.add(KEY_ACCEPT_LANGUAGE, sessionRepo.getAcceptLanguage())
                headerBuilder.add(KEY_APP_ID, sessionRepo.getAppId())
                headerBuilder.add(KEY_CALLING_APP_ID, sessionRepo.getAppId())
                headerBuilder.add(HEADER_OFFERING_ID, sessionRepo.getOfferingId())

                // Client-credential requests get no Authorization here. The set call in the MFA
                // block below would still add one if that URL also matched.
                if (!requestUrl.contains("/identity/oauth/clientCredentials")) {
                    headerBuilder.add(
                        KEY_AUTHORIZATION,
                        sessionRepo.getAuthorization(requestUrl, methodCode(chain)))
                }

                // Transfer URLs also get the session id under HEADER_SESSION_ID, plus the journey
                // id when one is present.
                if (requestUrl.contains("/v1/epoxy/transfers") || requestUrl.contains("/v1/epoxy/transfers/fee")) {
                    headerBuilder.add(HEADER_SESSION_ID, sessionRepo.getSessionId())
                    if (!sessionRepo.getAdJourneyId().isNullOrEmpty()) {
                        headerBuilder.add(KEY_AD_JOURNEY_ID, sessionRepo.getAdJourneyId())
                    }
                }

                // set replaces the Authorization value added above with the MFA authorization.
                if (requestUrl.contains("/v1/authentications?mfaOperation=INITIATE")) {
                    headerBuilder.set(KEY_AUTHORIZATION, sessionRepo.getMfaAuthorization())
                    if (!sessionRepo.getAdJourneyId().isNullOrEmpty()) {
                        headerBuilder.add(KEY_AD_JOURNEY_ID, sessionRepo.getAdJourneyId())
                    }
                }

                // set removes every existing value under the name, including values copied from
                // the original request, before adding the new one. Institution id and offering id
                // are therefore replaced rather than duplicated.
                if (requestUrl.contains("/identity/oauth/clientCredentials")) {
                    headerBuilder.set(KEY_INSTITUTION_ID_ALT, sessionRepo.getInstitutionId())
                    headerBuilder.set(HEADER_SESSION_ID_ALT, sessionRepo.getSessionId())
                    headerBuilder.set(HEADER_TID, sessionRepo.getTransactionId())
                    headerBuilder.set(HEADER_OFFERING_ID_ALT, sessionRepo.getOfferingId())
                    headerBuilder.set(HEADER_APP_ID, sessionRepo.getAppId())
                    headerBuilder.set(HEADER_CLIENT_APP_CODE, sessionRepo.getClientAppCode())
                    headerBuilder.set(HEADER_ORIGINATING_IP, sessionRepo.getOriginatingIp() ?: "")
                    headerBuilder.set(HEADER_USER_AGENT, sessionRepo.getUserAgent())
                    headerBuilder.set(HEADER_ACCEPT_LANGUAGE, sessionRepo.getAcceptLanguage())

                    if (!sessionRepo.getAdJourneyId().isNullOrEmpty()) {
                        headerBuilder.add(KEY_AD_JOURNEY_ID, sessionRepo.getAdJourneyId())
                    }

                    // Strips the plain-named ids that the default block added, leaving only the
                    // prefixed forms set just above for this URL.
                    headerBuilder.removeAll(KEY_SESSION_ID)
                    headerBuilder.removeAll(KEY_TRANSACTION_ID)
                    headerBuilder.removeAll(KEY_OFFERING_ID)
                    headerBuilder.removeAll(KEY_APP_ID)
                    headerBuilder.removeAll(KEY_ORIGINATING_IP)
                }

                // Runs last in the default branch, so for a nonce URL the nonce authorization
                // overrides any Authorization set earlier.
                if (requestUrl.contains("v1/authentications?type=nonce")) {
                    headerBuilder.set(
                        KEY_AUTHORIZATION,
                        sessionRepo.getNonceAuthorization(requestUrl, methodCode(chain)))
                }
            }

            return headerBuilder.build()
        }

        private fun methodCode(chain: Interceptor.Chain): Int {
            // Any verb other than the four listed, such as PATCH or HEAD, is reported with the
            // POST code 1.
            return when (chain.request().method.uppercase(Locale.getDefault())) {
                "GET" -> METHOD_GET
                "PUT" -> METHOD_PUT
                "POST" -> METHOD_POST
                "DELETE" -> METHOD_DELETE
                else -> METHOD_POST
            }
        }

        // A response is valid when it echoes one of the request's tracking ids.
        private fun validateResponse(request: Request, response: Response): Response {
            // The checks run in order: transactionId, then HEADER_TID, then correlationId, and the
            // first header that is present on the request and equal on the response wins. For
            // example, a request with transactionId abc whose response also carries abc is marked
            // "true". A request carrying none of the three is marked "false".
            return if (request.headers.names().contains(KEY_TRANSACTION_ID) &&
                request.headers[KEY_TRANSACTION_ID].equals(
                    response.headers[KEY_TRANSACTION_ID]
                )
            ) {
                // header replaces any IS_VALID_RESPONSE value the server may have sent.
                response.newBuilder().header(IS_VALID_RESPONSE, "true").build()
            } else if (request.headers.names().contains(HEADER_TID) &&
                request.headers[HEADER_TID].equals(
                    response.headers[HEADER_TID]
                )
            ) {
                response.newBuilder().header(IS_VALID_RESPONSE, "true").build()
            } else if (request.headers.names().contains(KEY_CORRELATION_ID) &&
                request.headers[KEY_CORRELATION_ID].equals(
                    response.headers[KEY_CORRELATION_ID]
                )
            ) {
                response.newBuilder().header(IS_VALID_RESPONSE, "true").build()
            } else {
                response.newBuilder().header(IS_VALID_RESPONSE, "false").build()
            }
        }

        // Turns a plain-text "key=value, key=value" credentials reply into JSON.
        internal fun parseOAuthCredentials(plainTexString: String): String {
            // Pairs are split on ", " and then on "=". Only pieces with exactly two parts are
            // kept, so a value containing "=" drops its pair. When a key repeats, the last value
            // wins.
            val src = plainTexString.split(", ")
                .mapNotNull { nvp -> nvp.split("=").takeIf { it.size == 2 } }
                .associate { it[0] to it[1].removeSurrounding("\"") }

            // The first key keeps the scheme prefix because only ", " separates pairs. For
            // example, OAuth oauth_consumer_key="k1", oauth_consumer_secret="s1" yields
            // consumerKey k1 and consumerSecret s1. A missing key becomes an empty string.
            return """
                    {
                        "consumerKey": "${src["OAuth oauth_consumer_key"] ?: ""}",
                        "consumerSecret": "${src["oauth_consumer_secret"] ?: ""}"
                    }
                    """.trimIndent()
        }

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {

            // headers replaces the whole header set, which is safe because buildHeaders already
            // copied the original headers into it.
            val request = chain.request().newBuilder().headers(buildHeaders(sessionRepo, chain)).build()
            // Only this one proceed call is made, so a failure here propagates as IOException with
            // no retry.
            var response = chain.proceed(request)

            // Only client-credential responses have their body read and rewritten. Every other
            // response passes through with just the validity flag added.
            if (request.url.toString().contains("/identity/oauth/clientCredentials")) {
                val contentType = response.header("Content-Type")
                // string() consumes the body, so each branch below must attach a new body. A null
                // body becomes an empty string and falls to the last branch.
                val responseBody = response.body?.string() ?: ""

                if (contentType != null &&
                    contentType.contains("text/plain") &&
                    responseBody.isNotBlank()
                ) {
                    // The JSON replacement body keeps the media type of the original body, while
                    // the Content-Type header stays as the server sent it.
                    response =
                        validateResponse(
                            request,
                            response
                                .newBuilder()
                                .body(
                                    parseOAuthCredentials(responseBody)
                                        .toResponseBody(
                                            response
                                                .body
                                                ?.contentType())
                                )
                                .build())
                } else if (contentType != null &&
                    contentType.contains("application/xml") &&
                    responseBody.isNotBlank()
                ) {
                    // XML bodies go through ApiErrorConverter.toErrorJsonBody instead.
                    response =
                        validateResponse(
                            request,
                            response
                                .newBuilder()
                                .body(
                                    ApiErrorConverter
                                        .toErrorJsonBody(responseBody))
                                .build())
                } else {
                    // The body was already read above, so hand on a fresh copy of it.
                    response =
                        validateResponse(
                            request,
                            response
                                .newBuilder()
                                .body(responseBody.toResponseBody(response.body?.contentType()))
                                .build())
                }
            } else {
                // Non-credential responses keep their unread body untouched.
                response = validateResponse(request, response)
            }

            return response
        }
    }

    /**
     * Returns the current shared instance, so after invalidate or another construction it returns
     * the rebuilt one.
     */
    fun getNetworkClient(): Retrofit {
        return retrofit
    }

    /**
     * Each call creates a new service proxy bound to the Retrofit current at that moment. Proxies
     * created earlier keep using the old client after invalidate.
     */
    fun createAPI(): ApiService {
        return getNetworkClient().create(ApiService::class.java)
    }
}
