package com.obvora.internal

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.fragment.LoginFragment
import com.google.firebase.messaging.RemoteMessage
import com.obvora.external.pulsate.PulsateRevenueEvent
import com.obvora.external.pulsate.common.PulsateAuthData
import com.obvora.external.pulsate.common.PulsateCurrency
import com.obvora.external.pulsate.common.PulsatePrivacy
import com.obvora.external.pulsate.factory.PulsateFactory
import com.obvora.external.pulsate.listener.IPulsateRequestListener
import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.internal.data.model.PulsateCustomEvent
import com.obvora.internal.features.analytics.jobs.PulsateSyncEventsJob
import com.obvora.internal.features.user.use_case.PulsateUserField
import com.obvora.internal.util.PulsateUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import java.util.concurrent.atomic.AtomicReference

/** The SDK's core jobs as the app starts and uses it, against the SDK's backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PulsateCoreJobsTest {
    @get:Rule
    val backend = PulsateBackendRule()
    private val server get() = backend.server

    /** A screen of the app is showing and the SDK's session for alias is open. */
    private fun startSession(alias: String) = Robolectric.buildActivity(Activity::class.java).setup().also {
        backend.awaitSessionStart { PulsateFactory.getInstance().startPulsateSessionForAlias(alias, null) }
    }

    @Test
    fun signingInOpensTheUsersSessionTheBackgroundEndsItAndSigningOutLogsTheAliasOut() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val form = login.get().supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single()
        form.enteredUserName = "jsmith"
        // The server only answers the token of the manifest's app id and key, with the FCM token.
        backend.awaitSessionStart { form.onLoginSuccess(null) }
        assertEquals("jsmith", server.activeSessionAlias(backend.deviceGuid))
        assertEquals(PulsateBackendRule.FCM_TOKEN, server.pushToken(backend.deviceGuid))

        login.pause().stop()
        backend.eventually { backend.user("jsmith").getInt("sessions_ended") == 1 }

        lateinit var landing: org.robolectric.android.controller.ActivityController<LandingPageActivity>
        backend.awaitSessionStart { landing = Robolectric.buildActivity(LandingPageActivity::class.java).setup() }
        assertEquals("jsmith", server.activeSessionAlias(backend.deviceGuid))
        landing.get().logout()
        backend.eventually { backend.user("jsmith").getInt("logouts") == 1 }
        assertEquals("", server.activeSessionAlias(backend.deviceGuid))
    }

    @Test
    fun badAuthDataIsRefusedAndAnotherAppsKeyIsNotServed() {
        assertNull(PulsateFactory.getInstance(PulsateAuthData("", "key")))
        assertNull(PulsateFactory.getInstance(PulsateAuthData("ifs mobile", "key")))
        assertNull(PulsateFactory.getInstance(PulsateAuthData("ifs-mobile", "a key")))

        // The SDK fetches the manifest's token in the background while it has none; another app's key
        // is set once that token is in place, so the background fetch can't replace it.
        val token = PulsateUtils::class.java.getDeclaredField("mApiAccessToken").apply { isAccessible = true }
        PulsateProvider.getDI().utils().getApiAccessToken()
        backend.eventually { (token.get(PulsateProvider.getDI().utils()) as String).isNotBlank() }
        Thread.sleep(300)
        PulsateFactory.getInstance(PulsateAuthData("ifs-mobile", "another-key"))!!
        Robolectric.buildActivity(Activity::class.java).setup()
        val result = AtomicReference<Any>()
        PulsateFactory.getInstance().startPulsateSessionForAlias("ann", object : IPulsateRequestListener {
            override fun onSuccess() = result.set(true)
            override fun onError(e: Throwable?) = result.set(e)
        })
        backend.eventually { result.get() != null }
        assertTrue(result.get().toString(), result.get().toString().contains("401"))
        assertEquals("", server.activeSessionAlias(backend.deviceGuid))
    }

    @Test
    fun profileAttributesAndCountersReachTheServerOnSync() {
        startSession("ann")
        val sdk = PulsateFactory.getInstance()
        sdk.updateFirstName("Ann")
        sdk.updateEmail("ann@example.org")
        sdk.createAttribute("tier", "gold")
        sdk.createAttribute("accounts", 3)
        sdk.incrementCounter("logins", 5)
        sdk.decrementCounter("logins", 2)
        Thread.sleep(300)
        sdk.forceAttributeSync()

        backend.eventually { backend.user("ann").getJSONObject("attributes").has("logins") }
        val user = backend.user("ann")
        assertEquals("Ann", user.getJSONObject("profile").getString("first_name"))
        assertEquals("ann@example.org", user.getJSONObject("profile").getString("email"))
        assertEquals("gold", user.getJSONObject("attributes").getString("tier"))
        assertEquals(3, user.getJSONObject("attributes").getInt("accounts"))
        assertEquals(3, user.getJSONObject("attributes").getInt("logins"))
    }

    @Test
    fun aRefusedUserUpdateKeepsNoneOfItsProfileOrAttributes() {
        startSession("ann")
        val users = PulsateProvider.getDI().userUseCases()
        runBlocking {
            users.updateUserData(PulsateUserField.UPDATE_FIRST_NAME, "Ann")
            users.insertUserUpdates("tier", "update", "gold", "String")
            users.insertUserUpdates("tier", "set", "gold", "String") // an update_type the server doesn't know
        }
        val refused = AtomicReference<Throwable>()
        PulsateProvider.getDI().dataManager().updateUser().subscribe({}, refused::set)
        backend.eventually { refused.get() != null }
        val user = backend.user("ann")
        assertEquals(listOf(422, false, false), listOf((refused.get() as HttpException).code(),
            user.getJSONObject("profile").has("first_name"), user.getJSONObject("attributes").has("tier")))
    }

    @Test
    fun privacyAndPushPreferenceAreKeptHereAndAtTheServer() {
        startSession("ann")
        val sdk = PulsateFactory.getInstance()
        sdk.setPrivacy(PulsatePrivacy.UNSUBSCRIBE)
        sdk.setPushNotificationEnabled(false)
        backend.eventually { backend.user("ann").getString("privacy") == "unsubscribe" && backend.user("ann").getBoolean("opted_out_of_push") }

        val privacy = AtomicReference<PulsatePrivacy>()
        val push = AtomicReference<Boolean>()
        sdk.getPrivacy(value(privacy))
        sdk.isPushNotificationEnabled(value(push))
        backend.eventually { privacy.get() != null && push.get() != null }
        assertEquals(PulsatePrivacy.UNSUBSCRIBE, privacy.get())
        assertEquals(false, push.get())

        sdk.setPushNotificationEnabled(true)
        backend.eventually { !backend.user("ann").getBoolean("opted_out_of_push") }
    }

    @Test
    fun customAndRevenueEventsAreSent() {
        startSession("ann")
        val sdk = PulsateFactory.getInstance()
        sdk.createEvent("")
        sdk.createEvents(listOf("opened_offers", "viewed_rates"))
        sdk.createRevenueEvent(PulsateRevenueEvent("card_payment", 25.5, PulsateCurrency.USD))

        backend.eventually { backend.user("ann").getJSONArray("events").length() == 3 }
        val events = backend.user("ann").getJSONArray("events")
        assertEquals(setOf("opened_offers", "viewed_rates", "card_payment"), (0 until 3).map { events.getJSONObject(it).getString("name") }.toSet())
        val revenue = (0 until 3).map { events.getJSONObject(it) }.single { it.getString("name") == "card_payment" }
        assertEquals(25.5, revenue.getDouble("amount"), 0.0)
        assertEquals("USD", revenue.getString("currency"))
    }

    @Test
    fun anEventWhoseTimeIsNotANumberIsRefusedWith422() {
        startSession("ann")
        val refused = AtomicReference<Throwable>()
        PulsateProvider.getDI().dataManager().sendCustomEvents(listOf(PulsateCustomEvent("opened_offers", "tomorrow"))).subscribe({}, refused::set)
        backend.eventually { refused.get() != null }
        assertEquals(422, (refused.get() as HttpException).code())
    }

    @Test
    fun theSyncJobSendsQueuedActionsAndAFailedSessionEndIsLeftToItsWorker() {
        val app = backend.app
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val screen = startSession("ann")
        PulsateFactory.getInstance().onMessageReceived(
            RemoteMessage.Builder("app").addData("sender", "Pulsate").addData("message", "Hi").addData("cg", "campaign-9").build()
        )
        Thread.sleep(300)
        val sync = TestListenableWorkerBuilder.from(app, PulsateSyncEventsJob::class.java).build().startWork()
        backend.eventually { sync.isDone }
        assertTrue(sync.get() is ListenableWorker.Result.Success)
        assertEquals("push_delivery", backend.user("ann").getJSONArray("actions").getJSONObject(0).getString("action"))

        server.setAvailable(false)
        screen.pause().stop()
        val work = WorkManager.getInstance(app)
        backend.eventually { work.getWorkInfosForUniqueWork("PULSATE_END_SESSION_JOB").get().isNotEmpty() }
        assertEquals(0, backend.user("ann").getInt("sessions_ended"))

        server.setAvailable(true)
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.getWorkInfosForUniqueWork("PULSATE_END_SESSION_JOB").get().single().id)
        backend.eventually { backend.user("ann").getInt("sessions_ended") == 1 }
    }

    private fun <T> value(into: AtomicReference<T>) = object : IPulsateValueListener<T> {
        override fun onSuccess(value: T) = into.set(value)
        override fun onError(e: Throwable) = throw e
    }
}
