package amount

/**
 * Whether a sell comes so close to the whole holding that selling all is offered instead: the
 * amount reaches cutOffPercentage percent of the limit. A negative percentage (not configured)
 * never cuts off.
 */
object AmountCutOffChecker {
    fun exceedsCutOff(amount: Double, limit: Double, cutOffPercentage: Double): Boolean =
        cutOffPercentage >= 0 && limit > 0 && amount >= limit * cutOffPercentage / 100
}
