package interactor

import android.content.Context
import app.config.NydigConfigRepository
import app.config.UserTradeConfigsListener
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import statemanager.CryptoTransactionListener

/**
 * Loads what the buy screen needs: the trade configs, whose first checking account is chosen to
 * start with. Without a checking account the screen shows its empty state.
 */
class CryptoBuyInteractor(context: Context) : UserTradeConfigsListener {
    private val repository = NydigConfigRepository(context)
    lateinit var stateManager: CryptoTransactionListener

    fun load() {
        stateManager.setProgress(true)
        repository.fetchUserTradeConfigs(this)
    }

    override fun onSuccess(response: UserTradeConfigsModel) {
        stateManager.setProgress(false)
        val accounts = response.checkingAccounts.orEmpty()
        if (accounts.isEmpty()) {
            stateManager.setEmpty(true)
            return
        }
        stateManager.setTradeConfig(response)
        stateManager.selectAccount(accounts.first())
    }

    override fun onFailure(response: ErrorResponse) {
        stateManager.setProgress(false)
        stateManager.setEmpty(true)
    }
}
