package app.network

import com.di.httpsim.Parser
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import session.RequestHeaderData

class ApiClientTest {
    private val session = object : RequestHeaderData {
        override fun getAuthorization(url: String, method: Int) = "auth-$method"
        override fun getNonceAuthorization(url: String, method: Int) = "nonce"
        override fun getMfaAuthorization() = "mfa"
        override fun getOfferingId() = "offering"
        override fun getTransactionId() = "tid-1"
        override fun getUserAgent() = "agent"
        override fun getSessionId() = "session"
        override fun getAppId() = "app"
        override fun getInstitutionId() = "fi"
        override fun getInstitutionUserId() = "user"
        override fun getOriginatingIp(): String? = null
        override fun getAcceptLanguage() = "en"
        override fun getAdJourneyId(): String? = "journey"
        override fun getClientAppCode() = "code"
    }

    private var sent: Request? = null

    /** Answers in place of the server, echoing the given headers of the request. */
    private fun server(contentType: String, body: String, vararg echoed: String) = Interceptor { chain ->
        val request = chain.request().also { sent = it }
        Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .header("Content-Type", contentType)
            .apply { echoed.forEach { name -> request.header(name)?.let { header(name, it) } } }
            .body(body.toResponseBody(contentType.toMediaType())).build()
    }

    private fun call(url: String, server: Interceptor): Response =
        OkHttpClient.Builder().addInterceptor(ApiClient.HeaderInterceptor(session)).addInterceptor(server).build()
            .newCall(Request.Builder().url(url).build()).execute()

    @Test
    fun generalRouteGetsSessionHeadersAndIsValidWhenTheTransactionIdComesBack() {
        val response = call("https://bank.example/v1/accounts", server("application/json", "{}", "transactionId"))
        val request = sent!!
        assertEquals("auth-2", request.header("Authorization"))
        assertEquals("", request.header("originatingIp"))
        assertEquals("fi", request.header("institutionId"))
        assertEquals("true", response.header("is_Valid_Response"))
        assertEquals("false", call("https://bank.example/v1/accounts", server("application/json", "{}")).header("is_Valid_Response"))
    }

    @Test
    fun mfaAndNonceRoutesReplaceTheAuthorization() {
        call("https://bank.example/v1/authentications?mfaOperation=INITIATE", server("application/json", "{}"))
        assertEquals(listOf("mfa"), sent!!.headers("Authorization"))
        assertEquals("journey", sent!!.header("adJourneyId"))
        call("https://bank.example/v1/authentications?type=nonce", server("application/json", "{}"))
        assertEquals(listOf("nonce"), sent!!.headers("Authorization"))
    }

    @Test
    fun clientCredentialsGetsIntuitHeadersAndPlainTextCredentialsBecomeJson() {
        val response = call(
            "https://bank.example/identity/oauth/clientCredentials",
            server("text/plain", "OAuth oauth_consumer_key=abc, oauth_consumer_secret=xyz", "intuit_tid")
        )
        val request = sent!!
        assertNull(request.header("sessionId"))
        assertNull(request.header("Authorization"))
        assertEquals("session", request.header("intuit_sessionId"))
        assertEquals("code", request.header("intuit_IFS_clientAppCode"))
        assertEquals("true", response.header("is_Valid_Response"))
        assertEquals("{\n    \"consumerKey\": \"abc\",\n    \"consumerSecret\": \"xyz\"\n}", response.body!!.string())
    }

    @Test
    fun plainTextCredentialsWithoutASecretBecomeValidJsonWithAnEmptySecret() {
        val response = call(
            "https://bank.example/identity/oauth/clientCredentials",
            server("text/plain", "OAuth oauth_consumer_key=\"abc\"")
        )
        val json = JsonParser.parseString(response.body!!.string()).asJsonObject
        assertEquals("abc", json["consumerKey"].asString)
        assertEquals("", json["consumerSecret"].asString)
    }

    @Test
    fun demoModeAnswersFromTheSimulatorWithoutReachingTheServer() {
        Parser.getInstance().register("GET /v1/accounts?page=2 HTTP/1.1", 200, mapOf("Content-type" to "application/json"), "[1]")
        val client = OkHttpClient.Builder().addInterceptor(HttpSimInterceptor()).addInterceptor(server("text/plain", "server")).build()
        val hit = client.newCall(Request.Builder().url("https://bank.example/v1/accounts?page=2").build()).execute()
        assertEquals(200, hit.code)
        assertEquals("[1]", hit.body!!.string())
        val miss = client.newCall(Request.Builder().url("https://bank.example/v1/other").build()).execute()
        assertEquals(500, miss.code)
        assertEquals("", miss.body!!.string())
        assertNull(sent)
        assertFalse(miss.isSuccessful)
    }
}
