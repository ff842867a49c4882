/*
 * Requests the registration widget's configuration and hands the outcome to the listener. The
 * command enqueues the call with itself as the callback and forwards either result unchanged.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.NydigResponseModel

/** Loads the registration widget's texts. */
class GetRegistrationWidgetConfigurationCommand(context: Context, private val listener: GetRegistrationWidgetConfigurationCommandListener) :
    NydigCommand<NydigResponseModel>(listener, context) {

    interface GetRegistrationWidgetConfigurationCommandListener : CommandListener {
        fun onGetRegistrationWidgetConfigurationSuccess(response: NydigResponseModel?)
        fun onGetRegistrationWidgetConfigurationFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        api.getRegistrationWidgetConfiguration().enqueue(this)
    }

    /**
     * The whole NydigResponseModel is passed on, possibly null; the listener reads
     * regWidgetConfigs from it.
     */
    override fun onSuccess(responseData: NydigResponseModel?) {
        listener.onGetRegistrationWidgetConfigurationSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetRegistrationWidgetConfigurationFailure(errorResponse)
    }
}
