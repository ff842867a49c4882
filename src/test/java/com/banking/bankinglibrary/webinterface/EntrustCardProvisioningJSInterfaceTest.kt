package com.banking.bankinglibrary.webinterface

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.devicewallet.DeviceWalletHelper
import app.devicewallet.DeviceWalletRepository
import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus
import org.json.JSONArray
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
import ui.HostFragment

/** Pushing a card to a device wallet from the cards page, against the device-wallet stand-in. */
@RunWith(RobolectricTestRunner::class)
class EntrustCardProvisioningJSInterfaceTest {
    /** The cards page's host. */
    class Page(private val page: WebView) : HostFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = page
    }

    private val google = DeviceWalletHelper("Google Pay", DeviceWalletStatus.Active, mutableSetOf("1111"))
    /** The cards page: records the scripts the bridge runs in it. */
    class Cards(context: Context) : WebView(context) {
        val scripts = java.util.Collections.synchronizedList(mutableListOf<String>())
        override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
            scripts += script
        }
    }

    private lateinit var webView: Cards
    private lateinit var bridge: EntrustCardProvisioningJSInterface

    @Before
    fun setUp() {
        DeviceWalletRepository.installedWallets += listOf(google, DeviceWalletHelper("Samsung Pay", DeviceWalletStatus.NotConfigured))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        webView = Cards(activity)
        val host = Page(webView)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        bridge = EntrustCardProvisioningJSInterface(host, webView)
    }

    @After
    fun tearDown() {
        DeviceWalletRepository.installedWallets.clear()
        JSInterface.opaqueDataRequest = null
    }

    /** Waits for the first call the bridge makes on the page after the action: its function name and argument. */
    private fun nextCall(action: () -> Unit): Pair<String, String> {
        val before = webView.scripts.size
        action()
        val deadline = System.currentTimeMillis() + 5000
        while (webView.scripts.size == before && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val script = webView.scripts[before]
        return script.substringBefore("('") to script.substringAfter("('").substringBeforeLast("');")
    }

    @Test
    fun thePageListsWalletsChecksMembershipAndPushesACard() {
        assertEquals("initializationComplete" to """["Google Pay","Samsung Pay"]""", nextCall { bridge.initialize() })
        val (name, members) = nextCall { bridge.containsCard("2222") }
        assertEquals("containsCardComplete", name)
        // The unconfigured wallet cannot take the card, so it counts as holding it.
        assertEquals(listOf(false, true), JSONArray(members).let { a -> (0 until a.length()).map { a.getJSONObject(it).getBoolean("containsCard") } })
        var asked = false
        JSInterface.opaqueDataRequest = { asked = true }
        bridge.pushCard("2222", "Google Pay")
        val deadline = System.currentTimeMillis() + 5000
        while (!google.holds("2222") && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(asked && google.holds("2222"))
    }

    @Test
    fun refusalsReachThePageWithTheirCodes() {
        nextCall { bridge.initialize() }
        fun error(action: () -> Unit) = JSONObject(nextCall(action).also { assertEquals("error", it.first) }.second)
        assertEquals(3001, error { bridge.pushCard("1111", "Google Pay") }.getInt("errorCode"))
        assertEquals("NotConfigured", error { bridge.pushCard("2222", "Samsung Pay") }.getString("walletStatus"))
        assertEquals(3007, error { runCatching { bridge.pushCard("2222", "") } }.getInt("errorCode"))
        assertEquals(3007, error { bridge.pushCard("2222", "Apple Pay") }.getInt("errorCode"))
        assertEquals(3004, error { bridge.returnCardOpaqueData("") }.getInt("errorCode"))
        // Last: after its error the membership check still runs and answers the page.
        assertEquals(3005, error { bridge.containsCard("") }.getInt("errorCode"))
    }
}
