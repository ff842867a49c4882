/*
 * Lets JavaScript close its hosting fragment.
 */
package app.bridge

import android.webkit.JavascriptInterface
import app.session.ProtectedSessionActivity
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment

/**
 * Lets JavaScript dismiss the hosting popup fragment.
 */
class PopupBridge(
    val fragment: BridgeFragment
) : PopupApi {
    /**
     * The cast succeeds for a ProtectedSessionActivity, so dismiss runs only for other fragments.
     */
    @JavascriptInterface
    override fun dismissPopup() {
        (fragment as? ProtectedSessionActivity)
            ?: fragment.dismiss()
    }
}
