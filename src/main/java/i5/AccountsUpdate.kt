package i5

import com.banking.core.models.response.AccountsResponseModel

/**
 * What the account state manager hands the home page for one part of the accounts widget: the
 * service's answer it is to show.
 */
data class AccountsUpdate(val accounts: AccountsResponseModel)
