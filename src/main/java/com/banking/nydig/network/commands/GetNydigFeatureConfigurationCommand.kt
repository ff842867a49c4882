/*
 * Requests the crypto feature's configuration. The command is its own callback for the enqueued
 * call, and it forwards either outcome to the listener as received, with a possibly null response
 * model.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.NydigResponseModel

/** Loads the crypto feature's configuration and agreements. */
class GetNydigFeatureConfigurationCommand(context: Context, private val listener: GetNydigFeatureConfigurationCommandListener) :
    NydigCommand<NydigResponseModel>(listener, context) {

    interface GetNydigFeatureConfigurationCommandListener : CommandListener {
        fun onGetNydigFeatureConfigurationSuccess(response: NydigResponseModel?)
        fun onGetNydigFeatureConfigurationFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        api.getFeatureConfiguration().enqueue(this)
    }

    /**
     * The whole NydigResponseModel is passed on; reading its parts is left to the listener.
     */
    override fun onSuccess(responseData: NydigResponseModel?) {
        listener.onGetNydigFeatureConfigurationSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetNydigFeatureConfigurationFailure(errorResponse)
    }
}
