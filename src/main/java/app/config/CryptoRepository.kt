/*
 * Starts crypto trade, transaction and price-history commands and relays their results to the
 * caller's listener. Each public method stores the listener for its request kind in a field, then
 * executes a command with this repository as the command's callback receiver. A success callback
 * carrying null is turned into a failure with emptyResponse. Only one listener per request kind is
 * held, so a second call made before the first result arrives replaces the first caller's
 * listener. The single-transaction and transaction-list listeners are cleared after a result,
 * while the trade and history listeners stay set until the next call replaces them.
 */
package app.config

import android.content.Context
import app.holder.AppConfigHolder
import app.logging.Logger
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand
import com.banking.nydig.network.commands.GetCryptoTransactionCommand
import com.banking.nydig.network.commands.GetCryptoTransactionsCommand
import com.banking.nydig.network.commands.PostConfirmCryptoTradeCommand
import com.banking.nydig.network.commands.PostInitiateCryptoTradeCommand
import com.banking.nydig.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.nydig.network.models.request.InitiateCryptoTradeRequestBody
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.CryptoTransactionsResponseModel
import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel

/**
 * [CryptoRepository] for managing crypto requests
 */
class CryptoRepository (context: Context) : ConfigRepository(context),
    GetCryptoTransactionsCommand.Listener,
    GetCryptoTransactionCommand.Listener,
    PostInitiateCryptoTradeCommand.PostInitiateDraviDexCommandListener,
    PostConfirmCryptoTradeCommand.PostConfirmDraviDexCommandListener,
    GetCryptoHistoricalDataCommand.GetCryptoHistoricalDataCommandListener {

    /**
     * There is one slot per request kind. Each slot is null until its fetch method runs, and a
     * result that arrives while it is null is dropped by the safe calls.
     */
    private var cryptoTransactionsListener: CryptoTransactionsListener? = null
    private var cryptoTransactionListener: CryptoTransactionListener? = null
    private var initiateListener: InitiateDraviDexListener? = null
    private var confirmListener: ConfirmDraviDexListener? = null
    private var historicalDataListener: CryptoHistoricalDataListener? = null


    /**
     * Sends the trade confirmation for quoteId; the result comes back through
     * onPostConfirmDraviDexSuccess or onPostConfirmDraviDexFailure.
     */
    fun confirmDraviDex(listener: ConfirmDraviDexListener,
                           quoteId:String,
                           confirmDraviDexRequestBody:ConfirmCryptoTradeRequestBody) {
        // The listener must be stored before execute, so that a callback delivered right away
        // still finds it.
        this.confirmListener = listener
        val command = PostConfirmCryptoTradeCommand(context,
            this,
            confirmDraviDexRequestBody,
            quoteId)
        command.execute()
    }

    /**
     * Starts a trade; the pending transaction comes back through onPostInitiateDraviDexSuccess.
     */
    fun initiateDraviDex(listener: InitiateDraviDexListener, initiateDraviDexRequestBody: InitiateCryptoTradeRequestBody) {
        this.initiateListener = listener
        val command = PostInitiateCryptoTradeCommand(context, this, initiateDraviDexRequestBody)
        command.execute()
    }

    override fun onGetCryptoHistoricalDataCommandFailure(response: ErrorResponse) {
        historicalDataListener?.onFailure(response)
    }

    override fun onGetCryptoHistoricalDataCommandSuccess(response: CryptoHistoricalDataResponseModel?) {
        historicalDataListener?.onSuccess(response)
    }

    override fun onGetCryptoTransactionFailure(errorResponse: ErrorResponse) {
        cryptoTransactionListener?.onGetCryptoTransactionFailure(errorResponse)
        // Because the slot is cleared after delivery, a duplicate callback reaches no listener.
        cryptoTransactionListener = null
    }

    /**
     * A null body is reported as a failure with emptyResponse, so the listener never gets a null
     * success.
     */
    override fun onGetCryptoTransactionSuccess(response: CryptoTransactionDetailModel?) {
        if (response == null) {
            cryptoTransactionListener?.onGetCryptoTransactionFailure(emptyResponse)
        } else {
            cryptoTransactionListener?.onGetCryptoTransactionSuccess(response)
        }
        cryptoTransactionListener = null
    }

    override fun onGetCryptoTransactionsFailure(errorResponse: ErrorResponse) {
        // The failure is logged before it is forwarded, and this happens only for the
        // transaction-list request.
        Logger.log("Crypto transactions request failed: %s", errorResponse.localizedMessage)
        cryptoTransactionsListener?.onGetCryptoTransactionsFailure(errorResponse)
        cryptoTransactionsListener = null
    }

    override fun onGetCryptoTransactionsSuccess(response: CryptoTransactionsResponseModel?) {
        if (response == null) {
            cryptoTransactionsListener?.onGetCryptoTransactionsFailure(emptyResponse)
        } else {
            cryptoTransactionsListener?.onGetCryptoTransactionsSuccess(response)
        }
        cryptoTransactionsListener = null
    }

    override fun onPostConfirmDraviDexFailure(response: ErrorResponse) {
        confirmListener?.onPostConfirmDraviDexFailure(response)
    }

    /**
     * The listener is not cleared afterwards, so it also receives any later confirmation result
     * until confirmDraviDex is called again.
     */
    override fun onPostConfirmDraviDexSuccess(response: CryptoTransactionDetailModel?) {
        if (response == null) {
            confirmListener?.onPostConfirmDraviDexFailure(emptyResponse)
        } else {
            confirmListener?.onPostConfirmDraviDexSuccess(response)
        }
    }

    override fun onPostInitiateDraviDexFailure(response: ErrorResponse) {
        initiateListener?.onPostInitiateDraviDexFailure(response)
    }

    override fun onPostInitiateDraviDexSuccess(response: CryptoTransactionPendingModel?) {
        if (response == null) {
            initiateListener?.onPostInitiateDraviDexFailure(emptyResponse)
        } else {
            initiateListener?.onPostInitiateDraviDexSuccess(response)
        }
    }

    fun fetchCryptoHistoricalData(listener: CryptoHistoricalDataListener,
                                  lookbackEnum: GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum) {
        this.historicalDataListener = listener
        val command = GetCryptoHistoricalDataCommand(context,
            this,
            lookbackEnum)
        command.execute()
    }

    fun fetchCryptoTransaction(listener: CryptoTransactionListener, transactionId: String) {
        cryptoTransactionListener = listener
        val command = GetCryptoTransactionCommand(context, this, transactionId)
        command.execute()
    }

    fun fetchCryptoTransactions(listener: CryptoTransactionsListener) {
        cryptoTransactionsListener = listener
        // Uses the first account of the stored user profile; with no accounts or a null id, the
        // request goes out with an empty string.
        val accountId: String = AppConfigHolder.getUserProfile().accounts?.firstOrNull()?.id ?: ""
        // The profile id is sent as the account holder and also falls back to an empty string.
        val accountHolder: String = AppConfigHolder.getUserProfile().id ?: ""
        val command: GetCryptoTransactionsCommand = GetCryptoTransactionsCommand(context,
            this,
            accountId,
            accountHolder)
        command.execute()
    }
}
