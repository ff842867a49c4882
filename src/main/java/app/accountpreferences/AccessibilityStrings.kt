/*
 * Holds six nullable announcement labels set at construction; only three can be read back, and
 * each getter returns its stored value, null included.
 */
package app.accountpreferences

/** Container for accessibility announcement strings. */
class AccessibilityStrings(
    private val pageTitle: String?,
    private val itemIndexLabel: String?,
    private val itemDroppedLabel: String?,
    private val checkedLabel: String?,
    private val itemGrabbedLabel: String?,
    private val itemDroppedAtIndexLabel: String?
) {
    fun getItemDroppedAtIndexLabel(): String? = itemDroppedAtIndexLabel

    fun getItemGrabbedLabel(): String? = itemGrabbedLabel

    fun getItemIndexLabel(): String? = itemIndexLabel
}
