package amountinput

/** How the buy amount typed so far stands against the minimum and the account's balance. */
sealed class AmountState {
    object Empty : AmountState()
    object Exceeded : AmountState()
    object BelowMinimum : AmountState()
    object Invalid : AmountState()
    object Valid : AmountState()
}
