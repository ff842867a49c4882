package cache

import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.AccountsCommand
import com.banking.core.models.response.AccountsResponseModel
import di.ServiceLocator
import session.SessionHolder

/**
 * Keeps the accounts the script layer showed for the native screens.
 */
object AccountsCacheHelper {
    /** The answer is kept in the command cache under the accounts command's key. */
    fun saveAccounts(response: AccountsResponseModel) {
        ServiceLocator.getService(Utils.getAppContext(), CacheService::class.java)
            .cacheManager.putCachedData(AccountsCommand::class.java.name, response)
    }

    /** The accounts held here, favourites first, become the session's account details. */
    fun saveAccountDetails(response: AccountsResponseModel) {
        val accounts = (response.favorites + response.otherAccounts).mapNotNull { card ->
            card.id?.let { Account(it, Account.AccountTypeEnum.CHECKING, null, isSummary = true) }
        }
        SessionHolder.getInstance().setValue(AccountDetailsDataContainer::class.java.name, AccountDetailsDataContainer(accounts))
    }
}
