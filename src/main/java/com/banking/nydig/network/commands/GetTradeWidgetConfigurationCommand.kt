/*
 * Requests the trade widget's texts. The enqueued call reports back to the command, which forwards
 * the parsed TradingWidgetModel, or null, or the error response to its listener.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.trade.models.TradingWidgetModel

/** Loads the trade widget's texts. */
class GetTradeWidgetConfigurationCommand(context: Context, private val listener: GetTradeWidgetConfigurationCommandListener) :
    NydigCommand<TradingWidgetModel>(listener, context) {

    interface GetTradeWidgetConfigurationCommandListener : CommandListener {
        fun onGetTradeWidgetConfigurationSuccess(response: TradingWidgetModel?)
        fun onGetTradeWidgetConfigurationFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        api.getTradeWidgetConfiguration().enqueue(this)
    }

    /**
     * The model is passed on as parsed; TradingWidgetModel's token-replacing constructor is not
     * applied here.
     */
    override fun onSuccess(responseData: TradingWidgetModel?) {
        listener.onGetTradeWidgetConfigurationSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetTradeWidgetConfigurationFailure(errorResponse)
    }
}
