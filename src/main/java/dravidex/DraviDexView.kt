/*
 * View contract for loading state, loaded crypto accounts and an error signal.
 */
package dravidex

import responses.CryptoAccountsResponse

interface DraviDexView {
    fun showLoading()
    fun hideLoading()
    fun onAccountsLoaded(cryptoUserAccountResponse: CryptoAccountsResponse)
    fun onError()
}
