package com.obvora.internal

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.obvora.R
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The SDK as the app starts and uses it, through the object graph PulsateProvider builds. */
@RunWith(RobolectricTestRunner::class)
class PulsateSdkTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun <T> eventually(read: suspend () -> T, done: (T) -> Boolean): T {
        repeat(100) {
            val value = runBlocking { read() }
            if (done(value)) return value
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        return runBlocking { read() }
    }

    @Test
    fun theAppsStartInitialisesTheSdkWhichFollowsTheAppLifecycle() {
        // IFSApplication started it: the graph is this Application's.
        val di = PulsateProvider.getDI()
        assertEquals(app, di.application())

        val notificationManager = app.getSystemService(NotificationManager::class.java)
        assertNotNull(notificationManager!!.getNotificationChannel(app.getString(R.string.pulsate_notification_channel_id)))
        assertFalse(di.pulsateLifecycleManager().isAppInForeground())
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(di.pulsateLifecycleManager().isAppInForeground())
        assertEquals(activity.get(), di.pulsateLifecycleManager().mCurrentActivity)
    }

    @Test
    fun theSettingsUseCasesGiveTheStoredSettings() {
        val useCases = PulsateProvider.getDI().settingsUseCases()
        runBlocking { useCases.updateSettings(PulsateSettingsField.UPDATE_IN_APP_DURATION, "7") }
        val settings: PulsateSettingsDBO = runBlocking { useCases.getSettings() }
        assertEquals(7, settings.inAppDuration)
    }

    @Test
    fun profileChangesThroughTheManagerAreStoredForTheActiveUser() {
        val manager = PulsateProvider.getDI(app).pulsateManager()
        runBlocking { PulsateProvider.getDI().userUseCases().getUserData() }
        manager.updateFirstName("Ann")
        manager.setLocationUpdatesEnabled(false)

        val user: PulsateUserDataDBO = eventually({ PulsateProvider.getDI().userUseCases().getUserData() }) {
            it.firstName == "Ann" && !it.isLocationEnabled
        }
        assertEquals("Ann", user.firstName)
        assertFalse(user.isBeaconEnabled)
    }

    @Test
    fun onlyTheSdksPushesAreHandledAndTheirDeliveryIsRecorded() {
        val manager = PulsateProvider.getDI(app).pulsateManager()
        assertFalse(manager.onMessageReceived(RemoteMessage.Builder("app").addData("sender", "Other").build()))
        assertFalse(manager.onMessageReceived(null))

        val push = RemoteMessage.Builder("app")
            .addData("sender", "Pulsate")
            .addData("message", "Hello")
            .addData("cg", "campaign-1")
            .build()
        assertTrue(manager.onMessageReceived(push))

        val actions = eventually({ PulsateProvider.getDI().userUseCases().getUserActions() }) { it.isNotEmpty() }
        assertEquals("campaign-1", actions.single().guid)
        assertEquals("push_delivery", actions.single().action)
        assertEquals("campaign", actions.single().type)
    }
}
