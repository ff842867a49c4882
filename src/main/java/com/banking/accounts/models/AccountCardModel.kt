package com.banking.accounts.models

import com.banking.core.models.response.AccountsResponseModel.AccountFeatureCardModel

/**
 * One account card as the accounts widget shows it: the service's card, and whether the account
 * is held at another institution.
 */
data class AccountCardModel(val card: AccountFeatureCardModel, val external: Boolean = false)
