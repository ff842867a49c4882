// Stands in for the device-wallet card SDK (not served by any registry) and the device: one wallet app,
// named by lastDigits, with its state and the cards it holds (by their last digits).
package app.devicewallet

import android.app.Activity
import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus
import walletsdk.ResultCallback

class DeviceWalletHelper(
    val lastDigits: String,
    val status: DeviceWalletStatus,
    private val cards: MutableSet<String> = mutableSetOf()
) {
    fun holds(cardDigits: String): Boolean = synchronized(cards) { cardDigits in cards }

    /** True when the card can be pushed: the wallet is active and does not hold it yet. */
    fun checkCardDigits(cardDigits: String, callback: ResultCallback<Boolean>) {
        callback.onResult(status == DeviceWalletStatus.Active && !holds(cardDigits))
    }

    /** Asks the provider for the card's opaque data, then adds the card to the wallet. */
    fun provisionDigitalCard(
        activity: Activity,
        walletName: String,
        cardDigits: String,
        opaqueDataProvider: OpaqueDataProvider,
        callback: ResultCallback<Unit>
    ) {
        check(status == DeviceWalletStatus.Active) { "$walletName is $status" }
        require(walletName == lastDigits) { "No wallet $walletName" }
        opaqueDataProvider.fetchOpaqueData()
        synchronized(cards) { cards.add(cardDigits) }
        callback.onResult(Unit)
    }
}
