package app.accountpreferences

import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import java.util.Collections

/** Encapsulates a list of [AccountPreferenceItem] and centralizes list-level operations. */
class AccountPreferenceList(private var accounts: List<AccountPreferenceItem?>) {
    /** Position where the current drag started, -1 when no drag is in progress */
    private var dragStartPosition = -1
    private var multipleAccounts = false

    /** Applies configuration to all items in the list. */
    fun applyConfigs(configs: AccountPreferencesConfigurationResponseModel.Configs) {
        // Null entries count toward size, so the list is draggable whenever it has more than one
        // slot.
        multipleAccounts = accounts.size > 1
        accounts.forEach { account ->
            account?.applyConfigs(configs, multipleAccounts)
        }
    }

    fun getAccounts(): List<AccountPreferenceItem?> = accounts

    /**
     * Finds the position of an account by ID.
     * Returns -1 if not found.
     */
    fun findPositionById(accountPreferenceModelId: String): Int {
        // A null entry compares as "", so searching for "" can match it.
        accounts.forEachIndexed { index, account ->
            if ((account?.getAccountId() ?: "") == accountPreferenceModelId) {
                return index
            }
        }
        return -1
    }

    /** Gets the sort order at a given position. Returns 0 for negative positions and -1 past the end. */
    fun getSortOrderAt(index: Int): Int {
        // -1 past the end tells onItemDropped that there is no item below the drop position.
        return when {
            index < 0 -> 0
            index > accounts.lastIndex -> -1
            else -> accounts[index]?.getSortOrder() ?: 0
        }
    }

    fun isMultipleAccounts(): Boolean = multipleAccounts

    fun setNicknameMessages(
        nicknameInvalidError: CharSequence?,
        nicknameInputWarning: CharSequence?,
        nicknameEditorHint: CharSequence?,
        nicknameLimitWarning: String?,
        showIconContentDesc: String?,
        hideIconContentDesc: String?
    ) {
        accounts.forEach { account ->
            account?.setNicknameMessages(
                nicknameInvalidError,
                nicknameInputWarning,
                nicknameEditorHint,
                nicknameLimitWarning,
                showIconContentDesc,
                hideIconContentDesc
            )
        }
    }

    /** Records drag start position and swaps items during drag. */
    fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // Only the first swap of a drag records the start, so later swaps in the same drag keep
        // it.
        if (dragStartPosition == -1) {
            dragStartPosition = fromPosition
        }
        // Needs a list that supports set; a read-only list throws UnsupportedOperationException.
        Collections.swap(accounts, fromPosition, toPosition)
    }

    /**
     * Handles drop event and recalculates sort orders.
     * Returns list of items with updated sort orders.
     * If conflicts exist, triggers rebalancing of all items.
     */
    fun onItemDropped(dropPosition: Int): List<AccountPreferenceItem?> {
        val modifiedItems = mutableListOf<AccountPreferenceItem?>()

        if (-1 != dragStartPosition &&
            dropPosition != dragStartPosition
        ) {
            // Example: with 2000 above and 3000 below, the new order is 2500. Dropping at the end
            // with 5000 above gives below 6000 and a new order of 5500. Dropping at the top with
            // 1000 below gives 500.
            val sortOrderAbove = getSortOrderAt(dropPosition - 1)
            var sortOrderBelow = getSortOrderAt(dropPosition + 1)

            // If dropped at end, use incremented value from above
            if (sortOrderBelow == -1) {
                sortOrderBelow = sortOrderAbove + 1000
            }

            // Calculate average between neighbors
            val newSortOrder = (sortOrderBelow + sortOrderAbove) / 2

            // Neighbours with no gap, such as 2000 and 2001, average to 2000, so everything is
            // renumbered to 1000, 2000, 3000 and so on. Only items whose order changes, plus null
            // entries, are returned.
            if (newSortOrder != sortOrderAbove) {
                // Simple case: insert between neighbors
                val droppedAccount = accounts[dropPosition]
                if (droppedAccount != null) {
                    droppedAccount.setSortOrder(newSortOrder)
                    modifiedItems.add(droppedAccount)
                }
            } else {
                // Conflict case: no space between neighbors
                // Renumber all items with 1000 increments to guarantee spacing
                var newSortOrder = 0
                accounts.forEach { account ->
                    newSortOrder += 1000
                    if (account == null || account.getSortOrder() != newSortOrder) {
                        account?.setSortOrder(newSortOrder)
                        modifiedItems.add(account)
                    }
                }
            }
        }
        // Reset even when nothing moved, so the next drag records a new start.
        dragStartPosition = -1
        return modifiedItems
    }
}
