/*
 * Asks the crypto service for one account's balances. It posts Loading to the state manager, then
 * Success or Error, and keeps the loading flag on around the call. A successful body is also
 * stored in AppConfigHolder before its result is posted, so other screens can read it.
 */
package interactors

import app.holder.AppConfigHolder
import com.banking.nydig.network.NydigNetworkModule
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel
import g9.RequestHeaderData
import responses.CryptoAccountsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import statemanagers.CryptoBalanceStateManager

/** Loads the user's crypto balances for the balance widget and keeps them for the other screens. */
class CryptoTradeInteractor(private val stateManager: CryptoBalanceStateManager) {

    fun loadAccounts(accountId: String) {
        stateManager.setLoading(true)
        stateManager.setResult(CryptoAccountsResponse.Loading)
        // A service is built for each call from a new RequestHeaderData, whose headers hold the
        // session's authorization token or are empty when no token is set.
        NydigNetworkModule.provideNydigAPI(NydigNetworkModule.provideServiceFactory(RequestHeaderData()))
            .getCryptoUserAccounts(accountId)
            .enqueue(object : Callback<CryptoUserAccountResponseModel> {
                override fun onResponse(call: Call<CryptoUserAccountResponseModel>, response: Response<CryptoUserAccountResponseModel>) {
                    val body = response.body()
                    // A 2xx status with no body counts as an error, just like a non-2xx status.
                    if (response.isSuccessful && body != null) {
                        AppConfigHolder.setCryptoUserAccounts(body)
                        stateManager.setResult(CryptoAccountsResponse.Success(body))
                    } else {
                        stateManager.setResult(CryptoAccountsResponse.Error)
                    }
                    stateManager.setLoading(false)
                }

                // Network and conversion failures arrive here and post Error. In both callbacks,
                // loading is cleared only after the result is posted.
                override fun onFailure(call: Call<CryptoUserAccountResponseModel>, t: Throwable) {
                    stateManager.setResult(CryptoAccountsResponse.Error)
                    stateManager.setLoading(false)
                }
            })
    }
}
