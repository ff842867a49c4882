package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError
import com.lannono.sdk.common.data.network.model.TransactionResult

/** Runs a transaction and reports how it ended to a [Callback]. */
internal interface TransactionHandler {

    interface Callback {
        fun handleResult(result: TransactionResult?)

        fun onException(exception: SdkException)

        fun onErrorMessage(error: CallsignError, message: String?)

        fun onErrorCode(errorCode: CallsignError)
    }
}
