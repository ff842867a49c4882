package com.lannono.sdk.internal

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.domain.model.TransactionRequest
import com.lannono.sdk.authentication.domain.model.openid.OpenIdRequestDetails
import com.lannono.sdk.common.data.network.model.DecisionType
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** The request services over a Retrofit client on the backend stand-in, for an app instance keyed through the crypto stand-in. */
@RunWith(RobolectricTestRunner::class)
class RequestServicesTest {
    @get:Rule
    val gateway = KeyedGatewayRule()
    private val server = gateway.server
    private val crypto = gateway.crypto
    private val retrofit: Retrofit get() = gateway.retrofit
    private val client: OkHttpClient get() = gateway.client
    private lateinit var service: PendingRequestService

    @Before
    fun setUp() {
        val executor = ApiRequestExecutor(retrofit.create(GenericApiService::class.java), Gson(), EventReporter())
        service = PendingRequestService(retrofit, SdkLogger.getInstance(), executor, TransitSession(crypto),
            retrofit.create(PendingRequestApi::class.java), EventReporter())
    }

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
        val reply = executor.execute<TransactionRequest, ApiResponse<com.lannono.sdk.common.data.network.model.TransactionResult>>(request, type).blockingGet()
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
        fun store() = InstanceCodeStore(object : wd.PlatformComponent {}, Gson(), object : InternetExceptionDetector {}, prefs)
        store().apply { updateInstanceId("first"); updateInstanceId("second"); updateInstanceId("second"); addUserRegistration(UserRegistration()) }
        val reopened = store()
        assertEquals("second", reopened.instanceId)
        assertEquals("first", reopened.previousInstanceId)
        assertEquals(1, reopened.codes.items.size)
        reopened.clearHistoricalInstanceId("second")
        assertNull(store().previousInstanceId)
    }
}
