package com.lannono.sdk.internal

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.lannono.cryptolib.CryptoNative
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.domain.model.TransactionRequest
import com.lannono.sdk.authentication.domain.model.openid.OpenIdRequestDetails
import com.lannono.sdk.common.data.network.model.DecisionType
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import stubs.lannonoservice.LannonoServer

/** The request services over a Retrofit client on the backend stand-in, for an app instance keyed through the crypto stand-in. */
@RunWith(RobolectricTestRunner::class)
class RequestServicesTest {
    private val server = LannonoServer().addOrganisation("org-1", "sdk-key-1", "bank.sdn")
    private val crypto = CryptoNative()
    private lateinit var service: PendingRequestService
    private lateinit var retrofit: Retrofit
    private lateinit var client: OkHttpClient

    @Before
    fun setUp() {
        server.start()
        crypto.clearStoredData()
        val http = OkHttpClient()
        fun post(path: String, request: String): JSONObject {
            val body = JSONObject().put("request", request).toString().toRequestBody("application/json".toMediaType())
            http.newCall(Request.Builder().url(server.url + path).post(body).build()).execute().use {
                return JSONObject(it.body!!.string()).getJSONObject("response")
            }
        }
        val app = JSONObject().put("orgId", "org-1").put("packageName", "com.example").put("signature", "ab12")
        crypto.sdkInitResponse(0, post("mo/v1/app/register", crypto.sdkInitRequest(0, "sdk-key-1", app.toString())).getString("registration"))
        val kex1 = post("mo/v1/kex1", crypto.createKex1Request(0)).getString("kex")
        crypto.processKex2Response(0, post("mo/v1/kex2", crypto.processKex1Response(0, kex1)).getString("kex"))
        client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header(LannonoServer.HEADER_INSTANCE, crypto.getInstanceId(0)).build())
        }.build()
        retrofit = Retrofit.Builder().baseUrl(server.url).client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        val executor = ApiRequestExecutor(retrofit.create(GenericApiService::class.java), Gson(), EventReporter())
        service = PendingRequestService(retrofit, SdkLogger.getInstance(), executor, TransitSession(crypto),
            retrofit.create(PendingRequestApi::class.java), EventReporter())
    }

    @After
    fun tearDown() = server.stop()

    private fun alice() = server.addSubscriber("alice", server.instances[crypto.getInstanceId(0)]!!)

    @Test
    fun pendingRequestsAreFetchedAndAnApprovedOneIsNoLongerPending() {
        val alice = alice()
        val login = server.requestApproval(alice, "LOGIN")
        val payment = server.requestApproval(alice, "PAYMENT")
        val ids = service.getPendingRequests(alice.id).blockingGet().map { it.id }
        assertEquals(setOf(login.id, payment.id), ids.toSet())

        service.submitAndTrack(login.id, "1234", DefaultControllerDto(ErrorResolver.forTransactionType(null))).blockingAwait()
        assertEquals("ALLOW", login.decision)
        service.cancel(payment.id, alice.id).blockingAwait()
        assertTrue(payment.cancelled)
        assertEquals(emptyList<String>(), service.getPendingRequests(alice.id).blockingGet())
    }

    @Test
    fun aTransactionIsAllowedOnTheSubscribersDeviceAndDeniedWithoutOne() {
        val request = TransactionRequest.Builder("LOGIN").buildRequest()
        val denied = service.submit(request).test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(CallsignError.OPERATION_DENIED, (denied.errors()[0] as SdkException).errorCode)

        val alice = alice()
        val result = service.submit(request).blockingGet()
        assertEquals(DecisionType.ALLOW, result.decision)
        assertEquals(alice.id, result.metadata!!.userId)
        assertEquals(crypto.getInstanceId(0), result.metadata!!.mostRecentlyUsedDeviceId)
    }

    @Test
    fun theExecutorReadsTheTransactionResultOfARawReply() {
        val alice = alice()
        val executor = ApiRequestExecutor(retrofit.create(GenericApiService::class.java), Gson(), EventReporter())
        val request = ApiRequest.Builder<TransactionRequest>().apply { body = TransactionRequest.Builder("LOGIN").buildRequest() }.build()
        val type = com.google.gson.reflect.TypeToken.getParameterized(ApiResponse::class.java,
            com.lannono.sdk.common.data.network.model.TransactionResult::class.java).type
        val reply = executor.execute(request, type).blockingGet()
        assertEquals(DecisionType.ALLOW, reply.response.decision)
        assertEquals(alice.id, reply.response.metadata!!.userId)
    }

    @Test
    fun errorAnswersAreMappedToSdkErrors() {
        val alice = alice()
        val handler = ResponseHandler(object : SdkStateListener {
            override fun reset() {}
            override fun setInitialized(initialized: Boolean) {}
        })
        val notFound = Single.wrap(handler.withRecovery(service.requestCancellation("no-such-request", alice.id))).test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
        val error = notFound.errors()[0] as SdkException
        assertEquals(CallsignError.RESOURCE_NOT_FOUND, error.errorCode)
        assertTrue(error.message!!.contains("ERR_RESOURCE_NOT_FOUND"))

        val badPin = server.requestApproval(alice, "LOGIN")
        val invalid = Single.wrap(handler.withRecovery(service.submitAndTrack(badPin.id, "12", DefaultControllerDto(ErrorResolver.forTransactionType(null))).toSingleDefault(0)))
            .test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(CallsignError.FIELD_VALIDATION_FAILED, (invalid.errors()[0] as SdkException).errorCode)
        assertNull(badPin.decision)

        val failed = ApiResponse<String>(com.lannono.sdk.common.data.network.model.ResponseResultType.FAILED, 409, null, null, null)
        val unwrapped = runCatching { ResponseHandler.unwrap(failed) }.exceptionOrNull() as SdkException
        assertEquals(CallsignError.SERVER_ERROR, unwrapped.errorCode)
        assertTrue(unwrapped.message!!.contains("status 409"))
    }

    @Test
    fun anOpenIdAuthorizationRedirectsWithTheCodeOfItsSessionOnce() = runBlocking {
        alice()
        val noRedirects = Retrofit.Builder().baseUrl(server.url).client(client.newBuilder().followRedirects(false).build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        val openId = OpenIdTransactionClient(noRedirects.create(CollectionDetailsUserInfo::class.java), SdkComponents())
        val details = OpenIdRequestDetails("bank-web")
        val state = openId.startTransaction(details, "https://bank.example/callback")
        val code = openId.fetchAuthCode(details, "https://bank.example/callback", state)
        assertEquals(server.authorizations[state]!!.code, code)
        val replay = runCatching { openId.fetchAuthCode(details, "https://bank.example/callback", state) }.exceptionOrNull()
        assertEquals(CallsignError.SERVER_ERROR, (replay as SdkException).errorCode)
    }

    @Test
    fun theInstanceStoreKeepsTheReplacedIdAsHistoricalAndItsRegistrationsAcrossStores() {
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("instance-codes", 0)
        fun store() = InstanceCodeStore(object : wd.a_2 {}, Gson(), object : InternetExceptionDetector {}, prefs)
        store().apply { updateInstanceId("first"); updateInstanceId("second"); updateInstanceId("second"); addUserRegistration(UserRegistration()) }
        val reopened = store()
        assertEquals("second", reopened.instanceId)
        assertEquals("first", reopened.previousInstanceId)
        assertEquals(1, reopened.codes.items.size)
        reopened.clearHistoricalInstanceId("second")
        assertNull(store().previousInstanceId)
    }
}
