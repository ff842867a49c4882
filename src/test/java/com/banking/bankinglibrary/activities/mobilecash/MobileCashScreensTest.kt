package com.banking.bankinglibrary.activities.mobilecash

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.business.MobileCashAccountsViewModel
import com.banking.bankinglibrary.data.SessionRepository
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashVisaInfo
import com.banking.bankinglibrary.utils.Preferences
import g8.SessionHolder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.bankservice.BankServer
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * The mobile cash screens against the bank service stand-in, from the app's navigation on.
 */
@RunWith(RobolectricTestRunner::class)
class MobileCashScreensTest {

    @Before
    fun setUp() {
        Preferences.putString("mobile_cash_base_url", server.url + "mobilecash/")
        SessionRepository.sessionAccounts = listOf(
            Account("100200300", Account.AccountTypeEnum.CHECKING, "021000021"),
            Account("100200301", Account.AccountTypeEnum.CHECKING, "021000021"),
            Account("500600700", Account.AccountTypeEnum.SAVINGS, "021000021"),
            Account("200300400", Account.AccountTypeEnum.CHECKING, "026009593"))
    }

    @Test
    fun aUserWithoutEnrolmentIsWelcomedAndEnrolsAnEligibleAccount() {
        signIn("jsmith", "Sunrise#2024")
        val landing = Robolectric.buildActivity(LandingPageActivity::class.java).setup().get()
        landing.handleFeatureItem(Item("Mobile Cash", null, "mc", "MobileCash", null, null, Item.Type.STANDARD))
        val accounts = start<MobileCashAccountsController>(shadowOf(landing).nextStartedActivity)

        // The service has no enrolment yet (404): the welcome screen takes over.
        val welcome = start<MobileCashWelcomeController>(next(accounts))
        assertEquals(listOf("Checking ending in 0300", "Checking ending in 0301"), rows(welcome.screen.list))

        (welcome.screen.list.getChildAt(1) as Button).performClick()
        val enrolled = start<MobileCashAccountsController>(next(welcome))
        assertEquals(listOf("Checking ending in 0301"), rows(enrolled.screen.list))
    }

    @Test
    fun theAccountsViewModelEnrolsWithTheAccountsRoutingNumber() {
        signIn("rlee", "Harbor!Lights9")
        val vm = MobileCashAccountsViewModel()
        vm.createAccount(MobileCashEligibleAccount("200300400", MobileCashVisaInfo("026009593")))
        waitFor { vm.accounts.value is Resource.Success }
    }

    @Test
    fun aRequestedCodeCountsDownInRedAndIsShownAgainWhileOpen() {
        signIn("rlee", "Harbor!Lights9")
        val welcome = start<MobileCashWelcomeController>(Intent())
        (welcome.screen.list.getChildAt(0) as Button).performClick()
        val accounts = start<MobileCashAccountsController>(next(welcome))
        (accounts.screen.list.getChildAt(0) as Button).performClick()
        val codeIntent = shadowOf(accounts).nextStartedActivity

        val first = start<MobileCashRequestCodeController>(codeIntent)
        assertEquals(View.VISIBLE, first.screen.action.visibility)
        first.screen.action.performClick()
        waitFor { first.screen.code.visibility == View.VISIBLE }
        val code = first.screen.code.text.toString()
        assertTrue(code.matches(Regex("\\d{6}")))
        assertEquals(View.GONE, first.screen.action.visibility)
        val label = first.screen.expires.text as Spanned
        assertTrue(label.toString().startsWith("Code expires in 14 min"))
        assertTrue(label.getSpans(0, label.length, ForegroundColorSpan::class.java).all { it.foregroundColor == Color.RED })

        Thread.sleep(1_100)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNotEquals(label.toString(), first.screen.expires.text.toString())

        val reopened = start<MobileCashRequestCodeController>(codeIntent)
        assertEquals(code, reopened.screen.code.text.toString())
    }

    @Test
    fun withoutASessionTheServiceRefusesAndTheScreenSaysSo() {
        SessionHolder.getInstance().userName = "nobody"
        val accounts = start<MobileCashAccountsController>(Intent())
        assertEquals(accounts.getString(R.string.mobile_cash_bad_auth), accounts.screen.message.text.toString())
    }

    private inline fun <reified T : Activity> start(intent: Intent): T {
        assertEquals(T::class.java.name, intent.component?.className ?: T::class.java.name)
        val activity = Robolectric.buildActivity(T::class.java, intent).setup().get()
        val screen = (activity as? MobileCashAccountsController)?.screen ?: (activity as? MobileCashWelcomeController)?.screen
            ?: (activity as MobileCashRequestCodeController).screen
        waitFor { activity.isFinishing || screen.message.text.toString().let { it.isNotEmpty() && it != activity.getString(R.string.Please_wait) } }
        return activity
    }

    private fun next(activity: Activity): Intent {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun rows(list: android.widget.LinearLayout) = (0 until list.childCount).map { (list.getChildAt(it) as Button).text.toString() }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        throw AssertionError("timed out")
    }

    private fun signIn(user: String, password: String) {
        OkHttpClient().newCall(Request.Builder().url(server.url + "login")
            .post("""{"username":"$user","password":"$password"}""".toRequestBody("application/json".toMediaType())).build()).execute().close()
        SessionHolder.getInstance().userName = user
    }

    companion object {
        /** One server for the class: the mobile cash service is built once per process, at its first base URL. */
        val server by lazy { BankServer(Paths.get("../stubs/data/bank-users.csv")).apply { start() } }
    }
}
