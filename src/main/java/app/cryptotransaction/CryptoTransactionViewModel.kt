package app.cryptotransaction

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.ConfirmDraviDexListener
import app.config.CryptoRepository
import app.config.InitiateDraviDexListener
import app.holder.AppConfigHolder
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.nydig.network.models.request.InitiateCryptoTradeRequestBody
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.InitialTransactionRequested

/**
 * The confirm screen's state: a quote is asked for the requested trade (processing), shown while
 * it is pending, and confirmed into a done trade (the detail). A quote that can't be had closes
 * the screen (dismissed). Values are posted, so the repository may answer from any thread.
 */
class CryptoTransactionViewModel(application: Application) : AndroidViewModel(application) {

    private val processing = MutableLiveData<Boolean>()
    private val confirming = MutableLiveData<Boolean>()
    private val dismissed = MutableLiveData<Boolean>()
    private val pendingFlag = MutableLiveData<Boolean>()
    private val pendingTransaction = MutableLiveData<CryptoTransactionPendingModel?>()
    private val detail = MutableLiveData<CryptoTransactionDetailModel?>()

    /** Drives the trade; there is always one once the view model exists. */
    val controller: Controller? = Controller(CryptoRepository(application))

    fun observeProcessing(): LiveData<Boolean> = processing
    fun observeConfirming(): LiveData<Boolean> = confirming
    fun observeDismissed(): LiveData<Boolean> = dismissed
    fun observePendingFlag(): LiveData<Boolean> = pendingFlag
    fun observePendingTransaction(): LiveData<CryptoTransactionPendingModel?> = pendingTransaction
    fun observeDetail(): LiveData<CryptoTransactionDetailModel?> = detail

    inner class Controller(private val repository: CryptoRepository) : InitiateDraviDexListener, ConfirmDraviDexListener {
        private var request = InitialTransactionRequested()

        fun initialize(requested: InitialTransactionRequested) {
            request = requested
        }

        /** Asks for a quote: a fiat amount, or a crypto quantity when the amount is 0 (sell all). */
        fun setTransactionDetails(amount: Double, quantity: Double, side: String) {
            pendingFlag.postValue(false)
            processing.postValue(true)
            val accountId = AppConfigHolder.getUserProfile().accounts?.firstOrNull()?.id.orEmpty()
            repository.initiateDraviDex(this, InitiateCryptoTradeRequestBody(accountId, request.checkingAccountId, side, amount, quantity))
        }

        /** Confirms the pending quote, paid from or into the checking account. */
        fun selectCheckingAccount(checkingAccountId: String) {
            val quote = pendingTransaction.value ?: return
            pendingFlag.postValue(false)
            confirming.postValue(true)
            processing.postValue(true)
            repository.confirmDraviDex(this, quote.quoteId, ConfirmCryptoTradeRequestBody(checkingAccountId))
        }

        override fun onPostInitiateDraviDexSuccess(response: CryptoTransactionPendingModel) {
            pendingTransaction.postValue(response)
            pendingFlag.postValue(true)
            processing.postValue(false)
        }

        override fun onPostInitiateDraviDexFailure(response: ErrorResponse) {
            processing.postValue(false)
            dismissed.postValue(true)
        }

        override fun onPostConfirmDraviDexSuccess(response: CryptoTransactionDetailModel) {
            processing.postValue(false)
            detail.postValue(response)
        }

        override fun onPostConfirmDraviDexFailure(response: ErrorResponse) {
            processing.postValue(false)
            dismissed.postValue(true)
        }
    }
}
