package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.banking.R
import com.banking.accounts.models.AccountCardModel
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ActionModel
import i5.ActionLinkSelection
import i5.FavoriteSelection
import melrovan.AccountCardBinding
import melrovan.AccountGroupBinding
import melrovan.AccountsWidgetBinding

/**
 * The home page's accounts widget (accounts_widget_view): favourite accounts first, then the
 * other internal accounts (under a group row when the service groups them), then the accounts
 * held elsewhere under their own group row; each part has its loading and error state.
 */
class AccountsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val binding: AccountsWidgetBinding = AccountsWidgetBinding.inflate(LayoutInflater.from(context), this, true)

    /** Card events, set by the screen showing the widget. */
    var onCardSelected: (AccountCardModel?) -> Unit = {}
    var onActionLinkSelected: (ActionLinkSelection) -> Unit = {}
    var onFavoriteIconSelected: (FavoriteSelection) -> Unit = {}
    var onUtilitySelected: (ActionModel) -> Unit = {}

    init {
        binding.favoriteAccountsList.layoutManager = LinearLayoutManager(context)
        binding.externalAccountsGroup.externalAccountsList.layoutManager = LinearLayoutManager(context)
        binding.externalAccountsGroup.root.visibility = GONE
    }

    fun setInternalLoading(loading: Boolean) {
        binding.accountsWidgetLoadingView.setLoading(loading)
    }

    fun showInternalAccounts(accounts: AccountsResponseModel) {
        binding.verticalIconTitleDescriptionView.hide()
        binding.favoriteAccountsList.visibility = VISIBLE
        binding.favoriteAccountsList.adapter =
            CardsAdapter(accounts.favorites.map { AccountCardModel(it) }, true)
        val others = binding.otherAccountsGroup.root
        others.removeAllViews()
        if (accounts.groupingVisible && accounts.otherAccounts.isNotEmpty()) {
            others.addView(groupRow(others, accounts.groupingLabel?.text, accounts.otherAccounts.size))
        }
        accounts.otherAccounts.forEachIndexed { position, card ->
            val view = AccountCardBinding.inflate(LayoutInflater.from(context), others, false).root
            view.bind(AccountCardModel(card), position, false, onCardSelected, onActionLinkSelected, onFavoriteIconSelected)
            others.addView(view)
        }
        others.visibility = VISIBLE
    }

    /** A notice of the internal accounts' answer (e.g. no accounts to show). */
    fun showInternalMessage(title: String?, body: String?) {
        binding.verticalIconTitleDescriptionView.show(title, body)
    }

    /** The error state: the lists are hidden and the service's message shown. */
    fun showInternalError(title: String, body: String?) {
        binding.favoriteAccountsList.visibility = GONE
        binding.otherAccountsGroup.root.visibility = GONE
        binding.verticalIconTitleDescriptionView.show(title, body)
    }

    fun setInternalAccountsVisible(visible: Boolean) {
        binding.favoriteAccountsList.visibility = if (visible) VISIBLE else GONE
        binding.otherAccountsGroup.root.visibility = if (visible) VISIBLE else GONE
    }

    /** Redraws the favourite star of the card at this position. */
    fun refreshCard(inFavorites: Boolean, position: Int) {
        if (inFavorites) {
            binding.favoriteAccountsList.adapter?.notifyItemChanged(position)
        }
    }

    /** Back to loading: the external accounts are about to be asked for again. */
    fun resetExternalAccounts(loading: Boolean) {
        val group = binding.externalAccountsGroup
        group.root.visibility = VISIBLE
        group.widgetLoadingView.setLoading(loading)
        group.verticalIconTitleDescriptionView.hide()
        group.externalAccountsList.adapter = null
    }

    fun showExternalAccounts(accounts: AccountsResponseModel) {
        val group = binding.externalAccountsGroup
        group.widgetLoadingView.setLoading(false)
        group.verticalIconTitleDescriptionView.hide()
        group.root.visibility = if (accounts.externalAccounts.isEmpty()) GONE else VISIBLE
        group.externalAccountsGroupingRow.groupLabel.text = accounts.groupingExternalAcctsLabel?.text
        group.externalAccountsGroupingRow.groupItemsCount.text = accounts.externalAccounts.size.toString()
        group.externalAccountsList.adapter =
            CardsAdapter(accounts.externalAccounts.map { AccountCardModel(it, true) }, false)
    }

    fun showExternalMessage(title: String?, body: String?) {
        val group = binding.externalAccountsGroup
        group.root.visibility = VISIBLE
        group.widgetLoadingView.setLoading(false)
        group.verticalIconTitleDescriptionView.show(title, body)
    }

    fun showExternalError(title: String, body: String?) {
        val group = binding.externalAccountsGroup
        group.root.visibility = VISIBLE
        group.widgetLoadingView.setLoading(false)
        group.externalAccountsList.adapter = null
        group.verticalIconTitleDescriptionView.show(title, body)
    }

    /** The widget's utility links (first one) and the direct-deposit notice. */
    fun showUtility(utility: ActionModel?) {
        binding.utilityCardView.setText(utility?.label?.text)
        binding.utilityCardViewDivider.visibility = binding.utilityCardView.visibility
        binding.utilityCardView.setOnClickListener { utility?.let(onUtilitySelected) }
    }

    fun showRegDD(text: String?) {
        binding.regDDTextCardView.setText(text)
    }

    private fun groupRow(parent: ViewGroup, label: String?, count: Int) =
        LayoutInflater.from(context).inflate(R.layout.account_group_row, parent, false).also {
            val row = AccountGroupBinding.bind(it)
            row.groupLabel.text = label
            row.groupItemsCount.text = count.toString()
        }

    private inner class CardsAdapter(val cards: List<AccountCardModel>, val favorites: Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(AccountCardBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as AccountCard).bind(cards[position], position, favorites,
                onCardSelected, onActionLinkSelected, onFavoriteIconSelected)
        }

        override fun getItemCount() = cards.size
    }
}
