package v6

/**
 * Told of what the user does in the embedded family-banking feature.
 */
interface CryptoHistoricalDataListener {
    fun onSendMoneyClicked()

    fun onUserInteraction()
}
