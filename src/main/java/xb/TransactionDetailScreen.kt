package xb

/** How the receipt screen is left: out of the crypto flow, or back to the trade widget. */
interface TransactionDetailScreen {
    fun onExit()
    fun closeScreen()
}
