/*
 * Shows the rows of an AccountPreferenceList in a RecyclerView. setAccounts stores the list and
 * the mode, pushes the mode into every item and rebinds all rows. Each bound row writes straight
 * into its item: typing updates the nickname, and the icon toggles visibility. A touch on the drag
 * handle starts an ItemTouchHelper drag; each step moves the item in the list, and the list is
 * told the final position once the row is dropped.
 */
package com.banking.settings.accountpreferences.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accountpreferences.AccountPreferenceItem
import app.accountpreferences.AccountPreferenceList
import app.accountsettings.binding.AccountPreferencesBinding
import app.accountsettings.binding.AccountPreferencesItemBinding
import com.banking.settings.R

/**
 * A reorderable list of accounts (account_preferences_view). Out of edit mode it lists each
 * account's name and number (hidden ones dimmed); in edit mode each row also has its nickname
 * field, the show/hide icon and the drag handle, as the configuration allows.
 */
class AccountPreferencesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Passing this as the parent adds the inflated layout as this view's children.
     */
    private val binding = AccountPreferencesBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The controller's own list object, not a copy: row edits and drags change it in place.
     */
    private var accounts: AccountPreferenceList? = null
    /**
     * Read during binding; changed only through setAccounts.
     */
    private var editMode = false

    /** Moves rows while one is dragged and renumbers the sort order where it is dropped. */
    val dragCallback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        // Drags start only from a touch on the reorder handle, which is hidden outside edit mode,
        // so rows cannot be moved there.
        override fun isLongPressDragEnabled() = false

        override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            // Without a list, returning false leaves the rows where they are.
            val list = accounts ?: return false
            // The list is updated before the adapter is told, so any rebind during the move reads
            // the new order; each step moves one position, so dragging row 0 below row 1 calls
            // onMove(0, 1).
            list.onItemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
            adapter.notifyItemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
            return true
        }

        // The swipe directions are 0, so swiping never triggers this.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

        // Runs after the dragged row settles.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // The position can be RecyclerView.NO_POSITION (-1) if the row was unbound in the
            // meantime.
            accounts?.onItemDropped(viewHolder.bindingAdapterPosition)
        }
    }
    /**
     * Must stay below dragCallback, because property initialisers run top to bottom and would
     * otherwise see it unset; adapter is only read inside callbacks, so its later declaration is
     * fine.
     */
    private val touchHelper = ItemTouchHelper(dragCallback)
    private val adapter = Adapter()

    init {
        orientation = VERTICAL
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        touchHelper.attachToRecyclerView(binding.recyclerView)
    }

    /**
     * Every row's controls depend on the mode, so all rows are rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setAccounts(accounts: AccountPreferenceList, editMode: Boolean) {
        this.accounts = accounts
        this.editMode = editMode
        // The items get the mode before the rebind, so binding sees it; null entries are skipped.
        accounts.getAccounts().forEach { it?.setEditMode(editMode) }
        adapter.notifyDataSetChanged()
    }

    private inner class Holder(val item: AccountPreferencesItemBinding) : RecyclerView.ViewHolder(item.root) {
        /**
         * The listener this holder added last, kept so a rebind can remove it; otherwise the
         * previous account's watcher would also receive the new row's text.
         */
        var watcher: TextWatcher? = null
    }

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        /**
         * Reports 0 rows until a list has been set.
         */
        override fun getItemCount() = accounts?.getAccounts()?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(AccountPreferencesItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val account = accounts?.getAccounts()?.get(position) ?: return
            val row = holder.item
            row.accountNameAndNumber.text = account.getDescription()
            row.jointAccountInfo.text = account.getOwnerLabel()
            row.jointAccountInfo.visibility = if (account.getOwnerLabel().isBlank()) View.GONE else View.VISIBLE
            // Hidden accounts are drawn at half opacity only outside edit mode; in edit mode the
            // row stays opaque and the icon shows the state.
            row.itemRow.alpha = if (editMode || account.isVisible()) 1f else 0.5f

            row.nicknameLayout.visibility = if (editMode && account.isNicknamesEnabled()) View.VISIBLE else View.GONE
            row.nicknameLayout.hint = context.getString(R.string.account_preferences_nickname_hint)
            // The old watcher comes off before the filter and setText, so loading the stored
            // nickname does not call updateNickname.
            holder.watcher?.let { row.nicknameInput.removeTextChangedListener(it) }
            // A maximum of 0 or less means no limit: with 20, typing stops at 20 characters, and
            // with 0 the filters are cleared.
            row.nicknameInput.filters =
                if (account.getMaxNicknameLength() > 0) arrayOf(InputFilter.LengthFilter(account.getMaxNicknameLength())) else arrayOf()
            row.nicknameInput.setText(account.getNickname())
            showNicknameState(row, account, account.getNickname())
            holder.watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                // Each edit goes to the item at once, so save reads the typed text from the item,
                // not from the field; null text becomes "".
                override fun afterTextChanged(s: Editable?) {
                    account.updateNickname(s?.toString() ?: "")
                    showNicknameState(row, account, s)
                }
            }
            row.nicknameInput.addTextChangedListener(holder.watcher)

            // The icon appears only in edit mode and when the account allows hiding.
            row.showHideIcon.visibility = if (editMode && account.isHideAccountsEnabled()) View.VISIBLE else View.GONE
            showVisibility(row, account)
            row.showHideIcon.setOnClickListener {
                // Only the icon and the descriptions are refreshed; the row's alpha keeps its
                // edit-mode value.
                account.toggleVisible()
                showVisibility(row, account)
            }

            row.reorderIcon.visibility = if (editMode && account.isDraggable()) View.VISIBLE else View.GONE
            // ACTION_DOWN on the handle starts the drag immediately, which is why long-press drag
            // is off; returning false lets the touch reach the icon as well.
            row.reorderIcon.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) touchHelper.startDrag(holder)
                false
            }
        }

        private fun showNicknameState(row: AccountPreferencesItemBinding, account: AccountPreferenceItem, text: CharSequence?) {
            // An invalid nickname shows its error and no helper text; a valid one shows the length
            // warning computed for the current text.
            row.nicknameLayout.error = if (account.isNicknameValid()) null else account.getNicknameError()
            row.nicknameLayout.helperText = if (account.isNicknameValid()) account.getLengthWarning(text) else null
        }

        private fun showVisibility(row: AccountPreferencesItemBinding, account: AccountPreferenceItem) {
            row.showHideIcon.contentDescription = account.getVisibilityIconDesc(
                context.getString(R.string.account_preferences_shown),
                context.getString(R.string.account_preferences_hidden)
            )
            // A hidden account's icon is drawn at 0.4 opacity.
            row.showHideIcon.alpha = if (account.isVisible()) 1f else 0.4f
            // The drag hint is part of the row's description only in edit mode, when the handle
            // can be used.
            row.root.contentDescription = account.buildDescription(
                context.getString(R.string.account_preferences_hidden_description),
                if (editMode) context.getString(R.string.account_preferences_drag_description) else ""
            )
        }
    }
}
