/*
 * Callback interfaces for the crypto requests, each pairing one success method with one failure
 * method that receives the ErrorResponse. Some successes carry the parsed answer and the config
 * loads carry nothing. CryptoTransactionViewModel's Controller implements the initiate and confirm
 * pair: the quote arrives first, and confirming it yields the finished trade.
 */
package app.config

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.CryptoTransactionsResponseModel
import com.banking.nydig.network.models.response.UserRegConfigsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel

/** Callers of the crypto repositories, one kind per request. */
interface FeatureConfigListener {
    fun onSuccess()
    /**
     * This has the same signature as onFailure in UserTradeConfigsListener and
     * CryptoHistoricalDataListener, so a class implementing several of them has one override for
     * all of their failures.
     */
    fun onFailure(response: ErrorResponse)
}

interface RegistrationWidgetListener {
    fun onSuccess()
    fun onGetRegistrationWidgetConfigurationFailure(response: ErrorResponse)
}

interface TradeWidgetListener {
    fun onSuccess()
    fun onGetTradeWidgetConfigurationFailure(response: ErrorResponse)
}

interface UserTradeConfigsListener {
    fun onSuccess(response: UserTradeConfigsModel)
    fun onFailure(response: ErrorResponse)
}

interface UserEligibilityListener {
    fun onSuccess(userRegConfigs: UserRegConfigsModel)
    fun onGetUserEligibilityFailure(response: ErrorResponse)
}

interface CryptoTransactionsListener {
    fun onGetCryptoTransactionsSuccess(response: CryptoTransactionsResponseModel)
    fun onGetCryptoTransactionsFailure(response: ErrorResponse)
}

interface CryptoTransactionListener {
    fun onGetCryptoTransactionSuccess(response: CryptoTransactionDetailModel)
    fun onGetCryptoTransactionFailure(response: ErrorResponse)
}

/**
 * The success carries the pending quote, whose quoteId the confirm request must send back.
 */
interface InitiateDraviDexListener {
    fun onPostInitiateDraviDexSuccess(response: CryptoTransactionPendingModel)
    fun onPostInitiateDraviDexFailure(response: ErrorResponse)
}

/**
 * The success carries the done trade's detail, the model the receipt binds.
 */
interface ConfirmDraviDexListener {
    fun onPostConfirmDraviDexSuccess(response: CryptoTransactionDetailModel)
    fun onPostConfirmDraviDexFailure(response: ErrorResponse)
}

interface CryptoHistoricalDataListener {
    /**
     * The answer may be null, so a success can come with no data.
     */
    fun onSuccess(response: CryptoHistoricalDataResponseModel?)
    fun onFailure(response: ErrorResponse)
}
