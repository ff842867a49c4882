package com.banking

import app.support.ApiErrorConverter
import com.banking.bankinglibrary.utils.Utils
import com.banking.home.HomeTestSupport
import com.banking.home.HomeTestSupport.texts
import com.banking.home.HomeTestSupport.waitFor
import com.banking.home.controllers.HomePageController
import g8.SessionHolder
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Demo mode, turned on by its setting before the app starts: the shipped demo answers, no bank service running. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DemoModeTest.DemoDevice::class)
class DemoModeTest {
    /** The app on a device whose demo mode setting is on. */
    class DemoDevice : IFSApplication() {
        override fun onCreate() {
            getSharedPreferences("ifs_preferences", MODE_PRIVATE).edit().putBoolean("demo_mode", true).commit()
            super.onCreate()
        }
    }

    @After
    fun tearDown() {
        ApiErrorConverter.setModes(false)
        Utils.isDemoUser = false
    }

    @Test
    fun theLoginAndTheHomePagesAccountsAreTheDemoAnswers() {
        SessionHolder.getInstance().setLoginStatus(false)
        val home = Robolectric.buildActivity(HomePageController::class.java, HomeTestSupport.logIn("demo", "any password")).setup().get()
        waitFor { texts(home.window.decorView).contains("Demo Checking") }
        assertTrue(texts(home.window.decorView).containsAll(listOf("Other Accounts", "Demo Savings", "$8,400.00")))
    }
}
