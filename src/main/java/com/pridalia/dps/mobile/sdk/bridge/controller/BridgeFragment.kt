package com.pridalia.dps.mobile.sdk.bridge.controller

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.bridge.JavascriptBridge

/**
 * The web container: a dialog fragment whose WebView shows the page named by [ARG_URL], with the native
 * bridges added as the JavaScript interface [INTERFACE_NAME]; the bridges' answers are run as scripts in
 * the page.
 */
open class BridgeFragment(
    private val bridgeConfiguration: BridgeConfiguration = BridgeConfiguration()
) : DialogFragment() {

    var webView: WebView? = null
        private set

    var javascriptBridge: JavascriptBridge? = null
        private set

    private val granted = LinkedHashSet<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = WebView(inflater.context)
        page.settings.javaScriptEnabled = true
        page.settings.domStorageEnabled = true
        page.webViewClient = WebViewClient()
        val bridge = JavascriptBridge(activity, this, ::evaluateJS)
        page.addJavascriptInterface(bridge, INTERFACE_NAME)
        javascriptBridge = bridge
        webView = page
        arguments?.getString(ARG_URL)?.let { page.loadUrl(it) }
        return page
    }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    fun configuration(): BridgeConfiguration = bridgeConfiguration

    fun getBridgeConfig(): BridgeConfiguration = bridgeConfiguration

    /** Runs a script in the page on the main thread (bridge calls arrive on the page's thread); nothing when the page is gone. */
    fun evaluateJS(script: String) {
        webView?.post { webView?.evaluateJavascript(script, null) }
    }

    fun notifyPermissionGranted(permission: String) {
        granted.add(permission)
    }

    fun onPermissionGranted(permission: String) {
        granted.add(permission)
    }

    fun grantedPermissions(): Set<String> = granted

    fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val ARG_URL = "url"
        const val INTERFACE_NAME = "DpsBridge"

        /** The container showing [url]. */
        @JvmStatic
        fun newInstance(url: String, configuration: BridgeConfiguration = BridgeConfiguration()): BridgeFragment =
            BridgeFragment(configuration).apply { arguments = Bundle().apply { putString(ARG_URL, url) } }
    }
}
