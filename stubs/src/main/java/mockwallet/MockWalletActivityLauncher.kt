// Stands in for the device-wallet card SDK's mock wallet (not served by any registry): the Intent that
// shows the cards pushed in demo mode.
package mockwallet

import android.content.Context
import android.content.Intent

object MockWalletActivityLauncher {
    const val ACTION_VIEW_MOCK_WALLET = "mockwallet.action.VIEW"

    @JvmStatic
    fun createIntent(context: Context): Intent = Intent(ACTION_VIEW_MOCK_WALLET).setPackage(context.packageName)
}
