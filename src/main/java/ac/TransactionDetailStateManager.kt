package ac

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import yb.TransactionDetailInteractor

/**
 * The receipt screen's state: loading, nothing to load (failed), the load refused (failed to
 * load), and the trade. Values are posted from any thread.
 */
class TransactionDetailStateManager(context: Context) {
    val interactor: TransactionDetailInteractor? = TransactionDetailInteractor(context, this)

    val isLoading: LiveData<Boolean?> = MutableLiveData()
    val didFail: LiveData<Boolean?> = MutableLiveData()
    val didFailToLoad: LiveData<Boolean?> = MutableLiveData()
    val transactionItem: LiveData<CryptoTransactionDetailModel?> = MutableLiveData()

    fun setLoading(value: Boolean) = (isLoading as MutableLiveData).postValue(value)
    fun setFailed() = (didFail as MutableLiveData).postValue(true)
    fun setFailedToLoad() = (didFailToLoad as MutableLiveData).postValue(true)
    fun setTransaction(item: CryptoTransactionDetailModel) = (transactionItem as MutableLiveData).postValue(item)
}
