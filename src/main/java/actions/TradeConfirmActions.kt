package actions

/** The confirm screen's buttons: a new quote, or the trade confirmed with the checking account. */
interface TradeConfirmActions {
    fun onRefreshRequested()
    fun onCheckingAccountSelected()
}
