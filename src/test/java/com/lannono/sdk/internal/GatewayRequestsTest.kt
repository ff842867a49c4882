package com.lannono.sdk.internal

import com.google.gson.Gson
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.domain.model.openid.OpenIdRequestDetails
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** The bare-JSON repository and the OpenID result provider over Retrofit clients on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GatewayRequestsTest {
    @get:Rule
    val gateway = KeyedGatewayRule()
    private val server = gateway.server

    private fun alice() = server.addSubscriber("alice", server.instances[gateway.crypto.getInstanceId(0)]!!)

    private fun textClient(followRedirects: Boolean = true) = Retrofit.Builder().baseUrl(server.url)
        .client(gateway.client.newBuilder().followRedirects(followRedirects).build())
        .addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()

    @Test
    fun jsonIsSentAsGivenByPostOrAsQueryByGetAndAnErrorAnswerMapped() {
        alice()
        val repository = JsonRequestRepository(textClient().create(JsonRequestApi::class.java), SdkComponents())
        val reply = JSONObject(repository.postRequest("""{"request":{"transactionType":"LOGIN"}}""").blockingGet())
        assertEquals("ALLOW", reply.getJSONObject("response").getString("decision"))
        val discovery = repository.getRequest("""{"sdn":"bank.sdn","bundleId":"com.example","os":"android"}""").blockingGet()
        assertEquals("org-1", JSONObject(discovery).getJSONObject("response").getString("orgId"))

        val refused = repository.postRequest("""{"request":{}}""").test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(CallsignError.FIELD_VALIDATION_FAILED, (refused.errors()[0] as SdkException).errorCode)
    }

    @Test
    fun theOpenIdResultCarriesTheAuthorizationAndTheFirstPendingRequest() = runBlocking {
        val alice = alice()
        val login = server.requestApproval(alice, "LOGIN")
        val retrofit = gateway.retrofit
        val requests = PendingRequestService(retrofit, SdkLogger.getInstance(),
            ApiRequestExecutor(retrofit.create(GenericApiService::class.java), Gson(), EventReporter()),
            TransitSession(gateway.crypto), retrofit.create(PendingRequestApi::class.java), EventReporter())
        val client = OpenIdTransactionClient(textClient(false).create(CollectionDetailsUserInfo::class.java), SdkComponents())
        val provider = OpenIdResultProvider(client, requests, SubscriberIdProvider { Single.just(alice.id) })

        val result = provider.fetchOpenIdResult(OpenIdRequestDetails("bank-web"))
        assertEquals(server.authorizations[result.sessionCookie]!!.code, result.authorizationCode)
        assertEquals(login.id, result.transactionResult.decisionId)

        val stranger = OpenIdResultProvider(client, requests, SubscriberIdProvider { Single.just(" ") })
        val refused = runCatching { stranger.fetchOpenIdResult(OpenIdRequestDetails("bank-web")) }.exceptionOrNull()
        assertEquals(CallsignError.REQUEST_ERROR, (refused as SdkException).errorCode)
    }
}
