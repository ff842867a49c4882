package com.lannono.sdk.internal

import com.google.gson.Gson
import com.lannono.sdk.CallsignError
import com.lannono.sdk.activation.Profile
import com.lannono.sdk.common.data.network.model.DecisionType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** The subscriber repository `performReceiveContent` over a Retrofit client on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SubscriberRepositoryTest {
    @get:Rule
    val gateway = KeyedGatewayRule()

    private val stored = HashMap<String, String>()
    private val storage = object : KeyValueStore {
        override fun setValue(key: String, value: String) = stored.put(key, value).let { true }
        override fun getValue(key: String) = stored[key]
        override fun deleteValue(key: String) = stored.remove(key) != null
    }
    private val told = ArrayList<String?>()
    private var otherRetrofit: retrofit2.Retrofit? = null
    private val repository by lazy {
        val retrofit = otherRetrofit ?: gateway.retrofit
        performReceiveContent(IdentifierStore(storage, "deviceId"), TestUiPresenter(null),
            ApiRequestExecutor(retrofit.create(GenericApiService::class.java), Gson(), EventReporter()), SessionHolder(),
            retrofit.create(SubscriberApi::class.java), SdkComponents(), object : performReceiveContent.Listener {
                override fun getAuthenticatorId() { told += "done" }
                override fun getLocation(errorMsg: String?) { told += errorMsg }
            })
    }

    @Test
    fun registeringTakesAFreeUserNameThroughTheHandlerAndReportsATakenOne() {
        val alice = Profile.forRegistration("alice", "Alice", "Smith", "+441234567890", "alice@example.com")

        assertEquals(DecisionType.ALLOW, repository.getAuthenticatorId(alice, null).blockingGet().decision)
        assertEquals("alice", gateway.server.subscribers.values.single().userName)
        assertEquals(listOf<String?>("done"), told)

        val taken = repository.getAuthenticatorId(alice, null).test().awaitDone(5, TimeUnit.SECONDS)
        assertEquals(CallsignError.USERNAME_UNAVAILABLE, (taken.errors()[0] as SdkException).errorCode)
    }

    @Test
    fun theProfileFetchReadsTheBoundSubscribersProfile() {
        val alice = gateway.server.addSubscriber("alice", gateway.server.instances[gateway.crypto.getInstanceId(0)]!!)
        val profile = repository.getLocation(alice.id).blockingGet()
        assertEquals("alice" to alice.id, profile.dispatchDisplayHint() to profile.getLocation())
    }

    @Test
    fun aProfileReplyWithoutAResultStatusIsNoProfile() {
        // The reply's check fails the lookup: its payload is not handed out as the profile.
        otherRetrofit = gateway.retrofit.newBuilder().client(gateway.client.newBuilder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"response":{"id":"sub-1","userName":"alice"}}""".toResponseBody("application/json".toMediaType())).build()
        }.build()).build()
        val lookup = repository.getLocation("sub-1").test().awaitDone(5, TimeUnit.SECONDS)
        assertEquals(CallsignError.ACCOUNT_ACTIVATION_ERROR, (lookup.errors().single() as SdkException).errorCode)
    }
}
