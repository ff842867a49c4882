// Stands in for the DPS mobile SDK's BridgeFragment (not served by any registry): the dialog fragment that
// hosts the web container's WebView, runs scripts in it for the native bridges, holds the container's
// configuration and records the permissions granted while it is shown.
package com.pridalia.dps.mobile.sdk.bridge.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.fragment.app.DialogFragment

open class BridgeFragment(
    private val bridgeConfiguration: BridgeConfiguration = BridgeConfiguration()
) : DialogFragment() {

    var webView: WebView? = null
        private set

    private val granted = LinkedHashSet<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).also { webView = it }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    fun configuration(): BridgeConfiguration = bridgeConfiguration

    fun getBridgeConfig(): BridgeConfiguration = bridgeConfiguration

    /** Runs a script in the hosted page; does nothing when the page is gone. */
    fun evaluateJS(script: String) {
        webView?.evaluateJavascript(script, null)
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
}
