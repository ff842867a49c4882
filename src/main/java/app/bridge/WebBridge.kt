/*
 * Handles fetch-listener callbacks for a bridge fragment. They either show a session-expired
 * error, report BridgeError, or open a URL through an Intent that the fragment starts.
 */
package app.bridge

import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeError
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment

class WebBridge(val fragment: BridgeFragment) : FetchListener {

    override fun sessionTimeout() {
        PermissionHelper.showSessionExpiredError(
            fragment,
            StringDecoder.decode(-59, ""),
            StringDecoder.decode(35, ""),
            StringDecoder.decode(-29, ""),
            StringDecoder.decode(45, ""),
            2
        )
    }

    override fun fetchTag(name: String) {
        BridgeError.raise()
    }

    override fun fetchTag(name: String, url: String) {
        if (url.isBlank()) {
            BridgeError.raise()
        }
        // The Intent action string is decoded at runtime, and the URL is handed to the Intent
        // unchanged.
        val intent = Intent(StringLookup.decode("", -69), Uri.parse(url))
        fragment.startActivity(intent)
    }

    @JavascriptInterface
    override fun sessionTimeout(name: String) {
        BridgeError.raise()
    }
}
