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
import i5.ActionLinkSelection
import i5.FavoriteSelection
import melrovan.AccountCardViewBinding

/**
 * One account's card on the home page (account_card_view): the account's name with its favourite
 * star, its number, its balance lines, its action links and its notice. External accounts have no
 * star.
 */
class AccountCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val binding: AccountCardViewBinding = AccountCardViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.accountAttributesList.layoutManager = LinearLayoutManager(context)
    }

    /**
     * @param position the card's position in its list, handed back with a favourite change
     * @param inFavorites whether the card is in the favourites list
     */
    fun bind(
        model: AccountCardModel,
        position: Int,
        inFavorites: Boolean,
        onCardSelected: (AccountCardModel?) -> Unit,
        onActionLinkSelected: (ActionLinkSelection) -> Unit,
        onFavoriteIconSelected: (FavoriteSelection) -> Unit
    ) {
        val card = model.card
        val header = binding.iconLabelIconView.binding
        header.title.text = card.name
        if (model.external || card.id == null) {
            header.rightIcon.visibility = GONE
        } else {
            header.rightIcon.visibility = VISIBLE
            header.rightIcon.setImageResource(if (card.favorite) R.drawable.icon_favorite_on else R.drawable.icon_favorite_off)
            header.rightIcon.contentDescription = context.getString(
                if (card.favorite) R.string.home_favorite_remove else R.string.home_favorite_add)
            header.rightIcon.setOnClickListener {
                onFavoriteIconSelected(FavoriteSelection(card.id, !card.favorite, inFavorites, position))
            }
        }
        binding.accountMetaDataView.text = listOfNotNull(card.institution, card.accountNumber).joinToString("  ")
        binding.accountAttributesList.adapter = AttributesAdapter(
            listOf((card.balanceLabel?.text ?: "") to (card.balance ?: "")))
        binding.actionUtilityView.set(card.actions.orEmpty(), card.utilities.orEmpty()) {
            onActionLinkSelected(ActionLinkSelection(it, card.id))
        }
        binding.warningMessageView.setMessage(card.message?.body)
        binding.root.setOnClickListener { onCardSelected(model) }
    }

    private class AttributesAdapter(val rows: List<Pair<String, String>>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(HorizontalKeyValueTextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as HorizontalKeyValueTextView).set(rows[position].first, rows[position].second)
        }

        override fun getItemCount() = rows.size
    }
}
