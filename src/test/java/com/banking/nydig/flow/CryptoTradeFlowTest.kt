package com.banking.nydig.flow

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.support.ApiErrorConverter
import base.HostFragment
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.utils.Preferences
import com.banking.nydig.R
import com.banking.nydig.flow.buy.controller.CryptoBuyController
import com.banking.nydig.flow.sell.controller.CryptoSellController
import com.banking.nydig.flow.trade.controller.CryptoTradeController
import com.banking.nydig.flow.trade.view.DraviDexView
import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController
import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController
import com.banking.nydig.flow.webview.controller.NydigWebViewController
import com.banking.nydig.network.models.response.InitialTransactionRequested
import com.google.android.material.tabs.TabLayout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.bankservice.BankServer
import stubs.bankservice.CryptoService
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * Crypto trading from the app's navigation against the bank service stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CryptoTradeFlowTest {
    private val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))

    @Before
    fun setUp() {
        server.start()
        Preferences.putString("service_url", server.url)
        OkHttpClient().newCall(Request.Builder().url(server.url + "login")
            .post("""{"username":"jsmith","password":"Sunrise#2024"}""".toRequestBody("application/json".toMediaType())).build())
            .execute().use { ApiErrorConverter.setHeaders(it.headers) }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theTradeWidgetOpensFromTheNavigationWithItsTabsAndBalance() {
        val trade = openTrade()
        val tabs = trade.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Trade", "Transactions"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        waitFor { trade.findViewById<TextView>(R.id.crypto_balance_text)?.text?.startsWith("BTC 0.05") == true }
        assertEquals("BTC 0.05000000 ($2,000.00)", trade.findViewById<TextView>(R.id.crypto_balance_text).text.toString())
    }

    @Test
    fun theBalanceWidgetShowsTheAspectsTheServiceSends() {
        HostFragment.aspectWebViews.clear()
        openTrade()
        waitFor { HostFragment.aspectWebViews.isNotEmpty() }
        // The third is meant only for the home page.
        assertEquals(listOf("0", "1"), HostFragment.aspectWebViews.map { it.mobileAspectId })
        assertTrue(shadowOf(HostFragment.aspectWebViews[0]).lastLoadDataWithBaseURL.data.contains("High Yield Savings"))
    }

    @Test
    fun theSupportTextLinksTheTermsOfTheInstitution() {
        val trade = openTrade()
        waitFor { trade.findViewById<TextView>(R.id.crypto_support_text) != null }
        val support = trade.findViewById<TextView>(R.id.crypto_support_text).text as Spanned
        val terms = server.url + "crypto/documents/terms.pdf"
        assertEquals("Questions? Read the $terms of Sunrise Bank.", support.toString())
        assertEquals(terms, support.getSpans(0, support.length, ClickableSpan::class.java).single().let {
            support.substring(support.getSpanStart(it), support.getSpanEnd(it)) })
        // The documents open in a browser (no session): the terms and the stored agreements' privacy notice.
        val privacy = JSONObject(trade.getSharedPreferences("FEATURE_CONFIGURATIONS", 0).getString("agreements_configs", null)!!)
        assertEquals(listOf(200 to "application/pdf", 200 to "text/html; charset=utf-8"), listOf(terms, privacy.getString("privacyUrl"))
            .map { (URL(it).openConnection() as HttpURLConnection).run { responseCode to contentType } })
    }

    @Test
    fun aBuyIsCheckedThenPasscodeThenQuoteWithTimerAndRefreshThenReceipt() {
        val trade = openTrade()
        trade.findViewById<Button>(R.id.crypto_buy_button).performClick()
        val buy = start<CryptoBuyController>(shadowOf(trade).nextStartedActivity)
        waitFor { buy.findViewById<TextView>(R.id.crypto_account_text).text.isNotEmpty() }
        val amount = buy.findViewById<EditText>(R.id.crypto_amount_input)
        val message = buy.findViewById<TextView>(R.id.crypto_amount_message)
        val submit = buy.findViewById<Button>(R.id.crypto_submit)
        for ((typed, expected) in listOf("" to R.string.crypto_amount_empty, "0" to R.string.crypto_amount_below_minimum,
                "abc" to R.string.crypto_amount_invalid, "3000" to R.string.crypto_amount_exceeded)) {
            amount.setText("x")
            amount.setText(typed)
            ShadowLooper.idleMainLooper()
            assertEquals(buy.getString(expected), message.text.toString())
            assertTrue(!submit.isEnabled)
        }

        // The second checking account (150.00) cannot pay 200.
        buy.findViewById<Button>(R.id.crypto_change_account).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        amount.setText("200")
        ShadowLooper.idleMainLooper()
        assertEquals(buy.getString(R.string.crypto_amount_exceeded), message.text.toString())
        amount.setText("100")
        ShadowLooper.idleMainLooper()
        assertTrue(submit.isEnabled)

        submit.performClick()
        ShadowLooper.idleMainLooper()
        val otp = buy.supportFragmentManager.findFragmentByTag("CRYPTO_PASSCODE_DIALOG") as DialogFragment
        waitFor { CryptoService.passcodeSentTo("jsmith") != null }
        otp.dialog!!.findViewById<EditText>(R.id.crypto_passcode_input).setText(CryptoService.passcodeSentTo("jsmith"))
        (otp.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val confirmIntent = next(buy)
        val requested = confirmIntent.getParcelableExtra<InitialTransactionRequested>("TRANSACTION_REQUESTED")!!
        assertEquals(100.0, requested.amount, 0.0)
        assertEquals("100200301", requested.checkingAccountId)

        val confirm = start<DraviDexConfirmController>(confirmIntent)
        val timer = confirm.findViewById<TextView>(R.id.confirm_timer)
        waitFor { timer.text.isNotEmpty() }
        assertEquals("This quote expires in 30 seconds.", timer.text.toString())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("This quote expires in 29 seconds.", timer.text.toString())
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(confirm.getString(R.string.crypto_quote_expired), timer.text.toString())
        assertTrue(!confirm.findViewById<Button>(R.id.confirm_button).isEnabled)

        confirm.findViewById<Button>(R.id.confirm_refresh).performClick()
        waitFor { confirm.findViewById<Button>(R.id.confirm_button).isEnabled }
        confirm.findViewById<Button>(R.id.confirm_button).performClick()
        val receipt = start<CryptoTransactionDetailController>(next(confirm))
        waitFor { receipt.findViewById<TextView>(R.id.detail_text).text.isNotEmpty() }
        assertEquals(receipt.getString(R.string.crypto_receipt_bought), receipt.findViewById<TextView>(R.id.detail_status).text.toString())
        assertTrue(receipt.findViewById<TextView>(R.id.detail_text).text.startsWith("Bitcoin: 0.00250000\nAmount: $100.00"))
    }

    @Test
    fun sellingNearlyAllOffersSellAllAndAPlainSellGoesToConfirm() {
        openTrade().let { trade ->
            trade.findViewById<Button>(R.id.crypto_sell_button).performClick()
            shadowOf(trade).nextStartedActivity
        }.let { intent ->
            val sell = start<CryptoSellController>(intent)
            waitFor { sell.findViewById<TextView>(R.id.crypto_account_text).text.isNotEmpty() }
            val amount = sell.findViewById<EditText>(R.id.crypto_amount_input)
            amount.setText("2500")
            ShadowLooper.idleMainLooper()
            assertEquals(sell.getString(R.string.crypto_amount_above_holding), sell.findViewById<TextView>(R.id.crypto_amount_message).text.toString())

            amount.setText("100")
            sell.findViewById<Button>(R.id.crypto_submit).performClick()
            assertEquals(100.0, next(sell).getParcelableExtra<InitialTransactionRequested>("TRANSACTION_REQUESTED")!!.amount, 0.0)

            // 1900 of 2000 reaches the 90 % cut-off: the dialog offers to sell all 0.05 BTC instead.
            amount.setText("1900")
            sell.findViewById<Button>(R.id.crypto_submit).performClick()
            ShadowLooper.idleMainLooper()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("This is 90% or more of your bitcoin. Sell all of it?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            val all = next(sell).getParcelableExtra<InitialTransactionRequested>("TRANSACTION_REQUESTED")!!
            assertEquals(0.05, all.quantity, 0.0)
            assertEquals(0.0, all.amount, 0.0)
        }
    }

    @Test
    fun theUpButtonLeavesTheSellScreen() {
        val trade = openTrade()
        trade.findViewById<Button>(R.id.crypto_sell_button).performClick()
        val sell = start<CryptoSellController>(shadowOf(trade).nextStartedActivity)
        assertTrue(shadowOf(sell).clickMenuItem(android.R.id.home))
        assertTrue(sell.isFinishing)
    }

    @Test
    fun linksOpenTheDialerOrTheWebPageWhichShowsPdfsInAViewerAndReloadsThreeTimes() {
        val trade = openTrade()
        DraviDexView(trade).onLinkClicked("tel:18005550100")
        val dial = shadowOf(trade).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "tel:18005550100", dial.action to dial.dataString)

        val pdf = server.url + "crypto/documents/terms.pdf"
        DraviDexView(trade).onLinkClicked(pdf)
        val page = start<NydigWebViewController>(shadowOf(trade).nextStartedActivity)
        val webView = page.findViewById<WebView>(R.id.web_view)
        assertEquals("https://docs.google.com/viewerng/viewer?url=$pdf", shadowOf(webView).lastLoadedUrl)
        // A page that finishes without a title (a web view that loaded nothing) is reloaded three
        // times, then the warning covers it.
        val untitled = WebView(page)
        repeat(4) { shadowOf(webView).webViewClient.onPageFinished(untitled, pdf) }
        assertEquals(3, shadowOf(untitled).reloadInvocations)
        assertEquals(View.INVISIBLE, untitled.visibility)
        assertTrue(page.findViewById<View>(R.id.nydig_warning_overlay) != null)
    }

    private fun openTrade(): CryptoTradeController {
        val landing = Robolectric.buildActivity(LandingPageActivity::class.java).setup().get()
        landing.handleFeatureItem(Item("Crypto", null, "crypto", "Crypto", null, null, Item.Type.STANDARD))
        val trade = start<CryptoTradeController>(shadowOf(landing).nextStartedActivity)
        waitFor { trade.findViewById<Button>(R.id.crypto_buy_button) != null }
        return trade
    }

    private inline fun <reified T : FragmentActivity> start(intent: Intent): T {
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun next(activity: Activity): Intent {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        throw AssertionError("timed out")
    }
}
