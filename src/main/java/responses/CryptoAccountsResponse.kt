package responses

import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel

/** The state of a crypto accounts load: the accounts, still loading, or failed. */
sealed class CryptoAccountsResponse {
    data class Success(val cryptoUserAccounts: CryptoUserAccountResponseModel) : CryptoAccountsResponse()

    object Loading : CryptoAccountsResponse()

    object Error : CryptoAccountsResponse()
}
