/*
 * Holds the balance widget's observable state: a loading flag, the latest accounts response and a
 * refresh request. Each is exposed read-only as LiveData and written through postValue. The
 * interactor is built with this manager passed in.
 */
package statemanagers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import interactors.CryptoTradeInteractor
import responses.CryptoAccountsResponse

/** The balance widget's state; values may be posted from any thread. */
class CryptoBalanceStateManager {
    private val interactor = CryptoTradeInteractor(this)
    private val loading = MutableLiveData<Boolean>()
    private val accountsResult = MutableLiveData<CryptoAccountsResponse>()
    private val refreshRequested = MutableLiveData<Boolean>()

    fun interactor(): CryptoTradeInteractor? = interactor
    fun loading(): LiveData<Boolean> = loading
    fun accountsResult(): LiveData<CryptoAccountsResponse> = accountsResult
    fun refreshRequested(): LiveData<Boolean> = refreshRequested

    fun setLoading(value: Boolean) = loading.postValue(value)
    fun setResult(value: CryptoAccountsResponse) = accountsResult.postValue(value)
    /**
     * Posts true on every request, and this class never posts false back.
     */
    fun requestRefresh() = refreshRequested.postValue(true)
}
