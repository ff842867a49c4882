package amount

/** How the sell amount stands: nothing checked yet, empty, not a sellable number, above the holding, or valid. */
sealed class AmountState {
    object Idle : AmountState()
    object Empty : AmountState()
    object Invalid : AmountState()
    object Error : AmountState()
    object Valid : AmountState()
}
