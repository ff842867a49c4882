package com.banking.core.models.response

import com.squareup.moshi.JsonClass

/**
 * The accounts widget's content: favourite accounts, the other internal accounts (shown as a group
 * when groupingVisible), the accounts held at other institutions, and the widget's utility links.
 * Read by AccountsResponseModelJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class AccountsResponseModel(
    val label: LabelModel? = null,
    val regDDLabel: LabelModel? = null,
    val groupingVisible: Boolean = false,
    val groupingLabel: LabelModel? = null,
    val viewOnlyMode: Boolean? = null,
    val groupingExternalAcctsLabel: LabelModel? = null,
    val favorites: List<AccountFeatureCardModel> = emptyList(),
    val otherAccounts: List<AccountFeatureCardModel> = emptyList(),
    val externalAccounts: List<AccountFeatureCardModel> = emptyList(),
    val utilities: List<ActionModel> = emptyList(),
    val mxEnabled: Boolean? = null,
    val mxUrl: String? = null,
    val primaryUser: Boolean? = null,
    val message: MessageModel? = null
) {
    /**
     * One account's card: what it shows (name, masked number, balance), whether it is a favourite,
     * the account's type (an Account.AccountTypeEnum name) and routing number, for the session's
     * accounts, and its action and utility links.
     */
    data class AccountFeatureCardModel(
        val id: String? = null,
        val name: String? = null,
        val accountNumber: String? = null,
        val balanceLabel: LabelModel? = null,
        val balance: String? = null,
        val favorite: Boolean = false,
        val institution: String? = null,
        val type: String? = null,
        val routingNumber: String? = null,
        val message: MessageModel? = null,
        val utilities: List<ActionModel>? = null,
        val actions: List<ActionModel>? = null
    )

    /**
     * A notice for the user shown on the widget or a card (e.g. why favourites could not be
     * changed).
     */
    data class MessageModel(
        val title: String? = null,
        val body: String? = null,
        val error: Boolean = false
    )
}
