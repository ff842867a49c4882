package com.banking.core.commands

import android.content.Context
import com.banking.core.network.CoreApi
import com.banking.core.network.ServiceClient

/**
 * A network command on the bank service's API.
 */
abstract class ResponseCommand<T>(commandListener: CommandListener, context: Context) :
    BaseNetworkCommand<T>(commandListener, context) {
    val api: CoreApi = ServiceClient.api(context)
}
