package com.banking.home.controllers

import android.annotation.SuppressLint
import timber.log.Timber
import com.banking.bankinglibrary.utils.Utils
import v6.CryptoHistoricalDataListener

/**
 * Both callbacks pass a message to Timber under the same "GreenlightSDK" tag.
 */
class HomePageTrackingListener : CryptoHistoricalDataListener {
    @SuppressLint("VisibleForTests")
    override fun onSendMoneyClicked() {
        Utils.notifySendMoneyInvoked()
        Timber.tag("GreenlightSDK").d("Sent Money invoked")
    }

    /**
     * Only Timber is called here; Utils is not notified.
     */
    override fun onUserInteraction() {
        Timber.tag("GreenlightSDK").d("User Interaction")
    }
}
