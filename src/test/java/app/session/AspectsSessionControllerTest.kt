package app.session

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.presenter.AspectPresenter
import app.support.ApiErrorConverter
import base.HostFragment
import com.banking.bankinglibrary.aspects.AspectWebView
import com.banking.bankinglibrary.utils.Preferences
import com.banking.core.commands.LoginCommand
import com.banking.core.models.request.LoginRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LoginResponseModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.SessionHolder
import stubs.bankservice.BankServer
import webbridge.WebViewBridge
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The aspects (HTML promotions): session token and aspects from the bank service stand-in, shown in aspect web views. */
@RunWith(RobolectricTestRunner::class)
class AspectsSessionControllerTest {
    private val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout

    @Before
    fun setUp() {
        server.start()
        Preferences.putString("service_url", server.url)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity).also { activity.setContentView(it) }
        HostFragment.aspectWebViews.clear()
    }

    @After
    fun tearDown() {
        ApiErrorConverter.setHeaders(null)
        server.stop()
    }

    private fun logIn() {
        val login = CompletableFuture<LoginResponseModel?>()
        LoginCommand(activity, LoginRequestBody("jsmith", "Sunrise#2024"), object : LoginCommand.LoginListener {
            override fun onLoginSuccess(response: LoginResponseModel?) { login.complete(response) }
            override fun onLoginError(response: ErrorResponse) { login.completeExceptionally(AssertionError(response.message)) }
        }).execute()
        login.get(10, TimeUnit.SECONDS)
    }

    private fun waitFor(millis: Long = 10000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun showAspects(): List<AspectWebView> {
        val controller = AspectsSessionController(activity)
        controller.aspectPresenter = AspectPresenter(container)
        controller.fetchSessionToken()
        waitFor { container.childCount == 2 }
        return HostFragment.aspectWebViews.toList()
    }

    @Test
    fun aspectsAreFetchedWithTheSessionTokenAndShownWithTheSessionInfoAndBridge() {
        logIn()
        SessionHolder.getInstance().setValue("userGuid", "guid-7")
        val (html, snippet) = showAspects()
        val page = shadowOf(html)
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("High Yield Savings"))
        assertEquals("https://promo.bank.example/", page.lastLoadDataWithBaseURL.baseUrl)
        assertTrue(page.getJavascriptInterface("JSBridge") is WebViewBridge)
        assertTrue(shadowOf(snippet).lastLoadData.data.contains("<body></body>"))

        page.webViewClient.onPageFinished(html, "https://promo.bank.example/")
        assertTrue(page.lastLoadedUrl.contains("userGuid: \"guid-7\""))
        assertTrue(page.lastEvaluatedJavascript.startsWith("var mobileAspectId=\"0\";<!DOCTYPE html>"))
    }

    @Test
    fun linksOpenInTheMiniBrowserAndBackReturnsToTheAspect() {
        logIn()
        val html = showAspects().first()
        assertTrue(shadowOf(html).webViewClient.shouldOverrideUrlLoading(html, "https://promo.bank.example/savings"))
        val browser = container.getChildAt(2) as LinearLayout
        assertEquals("https://promo.bank.example/savings", shadowOf(browser.getChildAt(1) as WebView).lastLoadedUrl)
        assertEquals(View.INVISIBLE, html.visibility)
        ((browser.getChildAt(0) as LinearLayout).getChildAt(0)).performClick()
        assertEquals(2, container.childCount)
        assertEquals(View.VISIBLE, html.visibility)
    }

    @Test
    fun theMiniBrowserGetsTheSessionCookieOnlyOnTheAspectsOwnHost() {
        logIn()
        val html = showAspects().first()
        shadowOf(html).webViewClient.shouldOverrideUrlLoading(html, "https://other.example/offer")
        shadowOf(html).webViewClient.shouldOverrideUrlLoading(html, "https://promo.bank.example/savings")
        assertNull(CookieManager.getInstance().getCookie("https://other.example/offer"))
        assertTrue(CookieManager.getInstance().getCookie("https://promo.bank.example/savings")!!.contains("bank_session="))
    }

    @Test
    fun thePagesBridgeSetsLocationsAndMakesTheTokenRequestWithTheSessionCookie() {
        logIn()
        val (html, snippet) = showAspects()
        val bridge = WebViewBridge()
        bridge.sizeAndLocation("""{"mobileAspectId":"1","aspectLocations":[{"x":"0px"}]}""")
        assertEquals(null, html.location)
        assertEquals("0px", snippet.location!!.getJSONObject(0).getString("x"))

        val request = JSONObject().put("url", server.url + "aspects/token").put("method", "POST")
            .put("headers", JSONObject().put("Cookie", "")).put("body", JSONObject().put("scope", "offers"))
        bridge.tokenApiDetails(request.toString())
        shadowOf(Looper.getMainLooper()).idle()
        val answer = shadowOf(snippet).lastEvaluatedJavascript
        assertTrue(answer.contains("window.dbk.tokenResponse = JSON.parse(") && answer.contains("\\\"user\\\":\\\"jsmith\\\""))
    }

    @Test
    fun thePagesRequestToAnotherHostGoesWithoutTheSessionCookie() {
        logIn()
        val snippet = showAspects()[1]
        val request = JSONObject().put("url", server.url.replace("localhost", "127.0.0.1") + "aspects/token").put("method", "POST")
            .put("headers", JSONObject().put("Cookie", "")).put("body", JSONObject().put("scope", "offers"))
        WebViewBridge().tokenApiDetails(request.toString())
        shadowOf(Looper.getMainLooper()).idle()
        val answer = shadowOf(snippet).lastEvaluatedJavascript
        assertTrue(answer.contains("ASP-401") && !answer.contains("jsmith"))
    }

    @Test
    fun withoutASessionNoAspectsAreShown() {
        val controller = AspectsSessionController(activity)
        controller.aspectPresenter = AspectPresenter(container)
        controller.fetchSessionToken()
        waitFor(2000) { false }
        assertEquals(0, container.childCount)
    }
}
