package com.banking.home.controllers

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.banking.bankinglibrary.data.SessionRepository
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.core.commands.AccountsCommand
import com.banking.core.commands.FavoriteAccountCommand
import com.banking.core.models.request.FavoriteAccountRequestBody
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse
import i5.AccountsUpdate
import i5.FavoriteSelection

/**
 * The accounts widget's state: asks the bank service for the accounts and favourite changes
 * through commands and publishes each answer for the home page to observe. Answers arrive on a
 * network thread, so values are posted.
 */
class AccountStateManager(private val context: Context) :
    AccountsCommand.AccountsListener, FavoriteAccountCommand.FavoriteListener {

    val internalAccountsLoading = MutableLiveData<Boolean?>()
    val internalAccounts = MutableLiveData<AccountsUpdate?>()
    val internalAccountsMessage = MutableLiveData<AccountsUpdate>()
    val internalAccountsError = MutableLiveData<ErrorResponse?>()
    val internalAccountsView = MutableLiveData<Boolean>()
    val regdd = MutableLiveData<AccountsUpdate?>()
    val accountsWidgetUtility = MutableLiveData<AccountsUpdate?>()
    val favAccountsErrorMsg = MutableLiveData<AccountsResponseModel>()
    val favAccountsFavIcon = MutableLiveData<Int>()
    val otherAccountsFavIcon = MutableLiveData<Int>()
    val externalAccountsReset = MutableLiveData<Boolean>()
    val externalAccounts = MutableLiveData<AccountsResponseModel>()
    val externalAccountsMessage = MutableLiveData<AccountsUpdate>()
    val externalAccountsError = MutableLiveData<ErrorResponse?>()

    private var pendingFavorite: FavoriteSelection? = null

    /** Both parts load at once; each shows its loading state until its answer comes. */
    fun loadAccounts() {
        internalAccountsLoading.value = true
        externalAccountsReset.value = true
        AccountsCommand(context, false, this).execute()
        AccountsCommand(context, true, this).execute()
    }

    fun toggleFavorite(selection: FavoriteSelection) {
        pendingFavorite = selection
        FavoriteAccountCommand(context, FavoriteAccountRequestBody(selection.accountId, selection.favorite), this).execute()
    }

    override fun onAccountsSuccess(response: AccountsResponseModel?, external: Boolean) {
        if (external) {
            when {
                response == null -> externalAccountsReset.postValue(false)
                response.message != null && response.externalAccounts.isEmpty() -> externalAccountsMessage.postValue(AccountsUpdate(response))
                else -> externalAccounts.postValue(response)
            }
            return
        }
        internalAccountsLoading.postValue(false)
        if (response == null) {
            internalAccountsView.postValue(false)
            return
        }
        // The user's own accounts become the session's (SessionRepository: the mobile cash screens).
        SessionRepository.sessionAccounts = (response.favorites + response.otherAccounts).mapNotNull { card ->
            val type = Account.AccountTypeEnum.values().firstOrNull { it.name == card.type }
            if (card.id == null || type == null) null else Account(card.id, type, card.routingNumber)
        }
        internalAccounts.postValue(AccountsUpdate(response))
        if (response.message != null) internalAccountsMessage.postValue(AccountsUpdate(response))
        regdd.postValue(AccountsUpdate(response))
        accountsWidgetUtility.postValue(AccountsUpdate(response))
    }

    override fun onAccountsFailure(response: ErrorResponse, external: Boolean) {
        if (external) {
            externalAccountsError.postValue(response)
        } else {
            internalAccountsLoading.postValue(false)
            internalAccountsError.postValue(response)
        }
    }

    /**
     * A change the service refused comes back with an error message: the message is shown and the
     * card's star redrawn as it was.
     */
    override fun onFavoriteSuccess(response: AccountsResponseModel?) {
        val selection = pendingFavorite ?: return
        if (response == null) return
        if (response.message?.error == true) {
            favAccountsErrorMsg.postValue(response)
            (if (selection.inFavorites) favAccountsFavIcon else otherAccountsFavIcon).postValue(selection.position)
            return
        }
        internalAccounts.postValue(AccountsUpdate(response))
    }

    override fun onFavoriteFailure(response: ErrorResponse) {
        favAccountsErrorMsg.postValue(AccountsResponseModel(message = AccountsResponseModel.MessageModel(
            body = response.localizedMessage ?: response.message, error = true)))
    }
}
