// Stands in for the device-wallet card SDK (not served by any registry) and the device: the wallet apps
// installed on it, as listed in installedWallets.
package app.devicewallet

import android.app.Activity
import walletsdk.ResultCallback

class DeviceWalletRepository private constructor(private val activity: Activity) {

    fun loadWalletCards(callback: ResultCallback<List<DeviceWalletHelper>>) {
        callback.onResult(synchronized(installedWallets) { installedWallets.toList() })
    }

    companion object {
        /** The device's wallet apps. */
        @JvmStatic
        val installedWallets: MutableList<DeviceWalletHelper> = mutableListOf()

        @JvmStatic
        fun create(activity: Activity): DeviceWalletRepository = DeviceWalletRepository(activity)
    }
}
