/*
 * Exposes checkPermissions to page JavaScript and passes the fragment and script evaluator on to
 * PermissionHelper.
 */
package app.bridge

import android.webkit.JavascriptInterface
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment

class PermissionBridge(val fragment: BridgeFragment, val evaluateJS: (url: String) -> Unit) :
    PermissionListener {

    @JavascriptInterface
    override fun checkPermissions() {
        PermissionHelper.checkPermissions(
            fragment,
            evaluateJS
        )
    }
}
