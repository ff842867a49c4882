/*
 * Reads a transaction id from a bundle, asks the crypto repository for that transaction with
 * itself as the listener, and reports loading, the loaded transaction or a failure to the state
 * manager. Loading is switched on before the fetch and switched off in both callbacks before the
 * result is set.
 */
package yb

import ac.TransactionDetailStateManager
import android.content.Context
import android.os.Bundle
import app.config.CryptoRepository
import app.config.CryptoTransactionListener
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel

/** Loads the trade named by the screen's extras (TRANSACTION_ID) from the crypto service. */
class TransactionDetailInteractor(context: Context, private val stateManager: TransactionDetailStateManager) :
    CryptoTransactionListener {
    private val repository = CryptoRepository(context)

    fun loadFromExtras(extras: Bundle) {
        val transactionId = extras.getString("TRANSACTION_ID")
        // A missing or empty id fails at once, with no request and no loading state.
        if (transactionId.isNullOrEmpty()) {
            stateManager.setFailed()
            return
        }
        stateManager.setLoading(true)
        repository.fetchCryptoTransaction(this, transactionId)
    }

    override fun onGetCryptoTransactionSuccess(response: CryptoTransactionDetailModel) {
        stateManager.setLoading(false)
        stateManager.setTransaction(response)
    }

    override fun onGetCryptoTransactionFailure(response: ErrorResponse) {
        stateManager.setLoading(false)
        stateManager.setFailedToLoad()
    }
}
