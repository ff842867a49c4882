/*
 * Runs the gateway repositories against the server held by KeyedGatewayRule. The rule's crypto
 * gives the instance id at index 0, which the tests use to look up their app instance in
 * server.instances. Each test builds a repository from the rule's Retrofit, calls it through
 * blocking RxJava, and checks both the result and what the server recorded. tokens is an
 * AuthenticationTokenProvider with only its interface defaults. The last test uses no repository
 * and takes SdkStateStore, SdkStateHolder and SdkStateValidator through initialisation and
 * activation.
 */
package com.lannono.sdk.internal

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignException
import com.lannono.sdk.CallsignSdkState
import com.lannono.sdk.activation.UsernameAvailability
import com.lannono.sdk.initialization.CallsignSdkNotInitializedException
import com.lannono.sdk.initialization.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Retrofit
import stubs.lannonoservice.LannonoServer

/** The gateway repositories against the backend stand-in, on an app instance keyed through the crypto stand-in. */
@RunWith(RobolectricTestRunner::class)
class GatewayRepositoriesTest {
    @get:Rule
    val gateway = KeyedGatewayRule()
    private val server = gateway.server
    private val crypto = gateway.crypto
    /**
     * This is a getter, so each access reads the rule's current Retrofit.
     */
    private val retrofit: Retrofit get() = gateway.retrofit
    private val tokens = object : AuthenticationTokenProvider {}

    @Test
    fun usernameAvailabilityIsAskedOfTheServer() {
        val checker = UsernameAvailabilityChecker(retrofit.create(UsernameApi::class.java), RepositoryContext())
        assertEquals(UsernameAvailability.AVAILABLE, checker.checkUsernameAvailability("alice").blockingGet())
        // The subscriber is added under a name that differs from the query only in case, and the
        // query becomes unavailable.
        server.addSubscriber("Alice", server.instances[crypto.getInstanceId(0)]!!)
        assertEquals(UsernameAvailability.UNAVAILABLE, checker.checkUsernameAvailability("alice").blockingGet())
    }

    @Test
    fun pushTokenIsRegisteredForTheInstanceAndAnUnkeyedInstanceIsRefused() {
        PushTokenRepository(retrofit.create(PushTokenService::class.java), tokens).registerPushToken("fcm-1").blockingAwait()
        // After the Completable finishes, the server holds the token on this instance.
        assertEquals("fcm-1", server.instances[crypto.getInstanceId(0)]!!.pushToken)

        // Once the instance is marked unkeyed, the server refuses with HTTP 401. blockingGet on
        // the Completable returns that error rather than throwing it.
        server.instances[crypto.getInstanceId(0)]!!.keyed = false
        val error = PushTokenRepository(retrofit.create(PushTokenService::class.java), tokens)
            .registerPushToken("fcm-2").blockingGet()
        assertEquals(401, (error as HttpException).code())
    }

    @Test
    fun activityFeedPagesAndRejectsAnotherSubscriber() {
        val instance = server.instances[crypto.getInstanceId(0)]!!
        val subscriber = server.addSubscriber("bob", instance)
        PushTokenRepository(retrofit.create(PushTokenService::class.java), tokens).registerPushToken("fcm-1").blockingAwait()
        val feed = ActivityFeedRepository(retrofit.create(ActivityFeedApi::class.java), tokens)

        // With a page size of 1, only the latest activity comes back, which is the push token
        // registration made above.
        val latest = feed.fetchActivity(subscriber.id, null, 1).blockingGet().activities
        assertEquals(listOf("PUSH_TOKEN"), latest.map { it.activityType })
        // Passing that activity's completedTimestamp asks for older entries, and only the
        // registration remains.
        val earlier = feed.fetchActivity(subscriber.id, latest[0].completedTimestamp, 10).blockingGet().activities
        assertEquals(listOf("REGISTRATION"), earlier.map { it.activityType })

        // test().await() collects the error without throwing. An id that is not this subscriber's
        // gives OPERATION_FAILED wrapped in an AuthFlowException.
        val error = feed.fetchActivity("someone-else", null, 10).test().await().errors().single()
        assertEquals(CallsignError.OPERATION_FAILED, (error as AuthFlowException).errorCode)
    }

    @Test
    fun devicesAreListedWithTheirLimitAndOneIsRemoved() {
        val instance = server.instances[crypto.getInstanceId(0)]!!
        val subscriber = server.addSubscriber("carol", instance)
        val devices = DeviceRepository(retrofit.create(DeviceApi::class.java), RepositoryConfig())

        assertEquals(listOf(instance.id), devices.getDevices(subscriber.id).blockingGet().map { it.deviceId })
        // The limit reported for the user is the server's MAX_DEVICES.
        assertEquals(LannonoServer.MAX_DEVICES, devices.getUserDevices("carol").blockingGet().maxMobileDevicesPerUser)
        devices.deleteDevice(instance.id).blockingAwait()
        assertEquals(emptyList<String>(), subscriber.devices)
        // Deleting the same device a second time fails with REQUEST_ERROR.
        val error = devices.deleteDevice(instance.id).blockingGet() as SdkException
        assertEquals(CallsignError.REQUEST_ERROR, error.errorCode)
    }

    @Test
    fun stateStoreAndValidatorFollowTheActivation() {
        val store = SdkStateStore(0)
        // The test supplies the store's preferences and controller by hand.
        store.preferences = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("sdk", 0)
        store.sdkController = SdkController()
        val holder = SdkStateHolder(store)
        val validator = SdkStateValidator({ crypto.isInitializationComplete(0) }, holder)

        // Before any configuration or state is set, blockingGet returns
        // CallsignSdkNotInitializedException instead of throwing it.
        assertTrue(validator.ensureInitialized().blockingGet() is CallsignSdkNotInitializedException)
        holder.configuration = Configuration.Builder("org-1", "sdk-key-1").gatewayUrl(server.url)
            .addTlsPinningHash("ab".repeat(32)).build()
        store.updateState(CallsignSdkState.NOT_ACTIVATED)
        // A null from blockingGet means the check passed.
        assertEquals(null, validator.ensureInitialized().blockingGet())
        assertEquals(null, validator.checkNotActivated().blockingGet())

        store.updateState(CallsignSdkState.ACTIVATED)
        // updateState saves the state's name in the preferences under STATE_KEY.
        assertEquals("ACTIVATED", store.preferences!!.getString("STATE_KEY", null))
        val error = validator.checkNotActivated().blockingGet() as CallsignException
        assertEquals(CallsignError.ACCOUNT_ALREADY_ACTIVATED, error.errorCode)
        // checkReady passes once the SDK is activated, even though checkNotActivated now fails.
        assertEquals(null, validator.checkReady().blockingGet())
    }
}
