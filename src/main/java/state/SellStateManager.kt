package state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import interactor.SellInteractor

/**
 * The sell screen's state: loading, nothing left to sell (finished), a retry asked for, the trade
 * configs and the checking account chosen. Values are posted from any thread.
 */
class SellStateManager(private val interactor: SellInteractor?) {
    private val loading = MutableLiveData<Boolean>()
    private val finished = MutableLiveData<Boolean>()
    private val retry = MutableLiveData<Boolean>()
    private val tradeConfigs = MutableLiveData<UserTradeConfigsModel?>()
    private val selectedAccount = MutableLiveData<CheckingAccountsModel?>()

    fun interactor(): SellInteractor? = interactor
    fun loadingState(): LiveData<Boolean> = loading
    fun finishedState(): LiveData<Boolean> = finished
    fun retryState(): LiveData<Boolean> = retry
    fun tradeConfigsState(): LiveData<UserTradeConfigsModel?> = tradeConfigs
    fun selectedAccountState(): LiveData<CheckingAccountsModel?> = selectedAccount

    fun selectAccount(account: CheckingAccountsModel) = selectedAccount.postValue(account)
    fun setLoading(value: Boolean) = loading.postValue(value)
    fun setFinished(value: Boolean) = finished.postValue(value)
    fun setTradeConfigs(model: UserTradeConfigsModel) = tradeConfigs.postValue(model)
}
