package statemanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import interactor.CryptoBuyInteractor

/**
 * The buy screen's state: loading, no checking account to pay from, a retry asked for, the trade
 * configs and the checking account chosen. Values are posted, so the interactor may report from
 * any thread.
 */
class CryptoTransactionListener(private val interactor: CryptoBuyInteractor?) {
    private val progress = MutableLiveData<Boolean>()
    private val empty = MutableLiveData<Boolean>()
    private val retry = MutableLiveData<Boolean>()
    private val tradeConfig = MutableLiveData<UserTradeConfigsModel?>()
    private val selectedAccount = MutableLiveData<CheckingAccountsModel?>()

    fun getInteractor(): CryptoBuyInteractor? = interactor
    fun progressState(): LiveData<Boolean> = progress
    fun emptyState(): LiveData<Boolean> = empty
    fun retryState(): LiveData<Boolean> = retry
    fun tradeConfigState(): LiveData<UserTradeConfigsModel?> = tradeConfig
    fun selectedAccountState(): LiveData<CheckingAccountsModel?> = selectedAccount

    fun selectAccount(account: CheckingAccountsModel) = selectedAccount.postValue(account)
    fun setProgress(visible: Boolean) = progress.postValue(visible)
    fun setEmpty(visible: Boolean) = empty.postValue(visible)
    fun setTradeConfig(model: UserTradeConfigsModel) = tradeConfig.postValue(model)
}
