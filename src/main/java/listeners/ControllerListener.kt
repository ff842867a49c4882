package listeners

/** What the trade widget's pages ask of the screen hosting them. */
interface ControllerListener {
    fun onBuySelected()
    fun onSellSelected()
    fun onTransactionSelected(transactionId: String)
}
