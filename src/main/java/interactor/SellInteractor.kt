package interactor

import android.content.Context
import app.config.NydigConfigRepository
import app.config.UserTradeConfigsListener
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import state.SellStateManager

/**
 * Loads what the sell screen needs: the trade configs (the crypto held and the checking accounts
 * to be paid into). With no crypto held, or no checking account, there is nothing to sell.
 */
class SellInteractor(context: Context) : UserTradeConfigsListener {
    private val repository = NydigConfigRepository(context)
    lateinit var stateManager: SellStateManager

    fun start() {
        stateManager.setLoading(true)
        repository.fetchUserTradeConfigs(this)
    }

    override fun onSuccess(response: UserTradeConfigsModel) {
        stateManager.setLoading(false)
        val accounts = response.checkingAccounts.orEmpty()
        stateManager.setTradeConfigs(response)
        if (accounts.isEmpty() || (response.accounts?.firstOrNull()?.quantity ?: 0.0) <= 0.0) {
            stateManager.setFinished(true)
            return
        }
        stateManager.selectAccount(accounts.first())
    }

    override fun onFailure(response: ErrorResponse) {
        stateManager.setLoading(false)
        stateManager.setFinished(true)
    }
}
