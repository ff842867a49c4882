/*
 * Requests the price history for one lookback period and forwards the result to its listener.
 * onExecute sends the request with the command itself as the callback, and the command's onSuccess
 * or onFailure passes the outcome on. A null body reaches the listener as null.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel

/** Loads the crypto price over a past period. */
class GetCryptoHistoricalDataCommand(context: Context, private val listener: GetCryptoHistoricalDataCommandListener, private val lookback: CryptoHistoricalDataLookbackEnum) :
    NydigCommand<CryptoHistoricalDataResponseModel>(listener, context) {

    interface GetCryptoHistoricalDataCommandListener : CommandListener {
        fun onGetCryptoHistoricalDataCommandSuccess(response: CryptoHistoricalDataResponseModel?)
        fun onGetCryptoHistoricalDataCommandFailure(response: ErrorResponse)
    }

    /** How far back the prices go. */
    enum class CryptoHistoricalDataLookbackEnum { DAY, WEEK, MONTH, YEAR }

    override fun onExecute() {
        // The enum constant's name is what gets sent, so DAY goes out as "DAY"; renaming a
        // constant changes the request.
        api.getHistoricalData(lookback.name).enqueue(this)
    }

    override fun onSuccess(responseData: CryptoHistoricalDataResponseModel?) {
        listener.onGetCryptoHistoricalDataCommandSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetCryptoHistoricalDataCommandFailure(errorResponse)
    }
}
