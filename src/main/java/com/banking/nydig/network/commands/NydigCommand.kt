/*
 * Gives every crypto command an api field, built when the command is constructed from a service
 * factory that gets a new RequestHeaderData each time. Subclasses use it in onExecute.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseNetworkCommand
import com.banking.nydig.network.NydigNetworkModule
import com.banking.nydig.network.net.NydigAPI
import g9.RequestHeaderData

/** A network command on the crypto service's API. */
abstract class NydigCommand<T>(commandListener: CommandListener, context: Context) :
    BaseNetworkCommand<T>(commandListener, context) {
    val api: NydigAPI = NydigNetworkModule.provideNydigAPI(NydigNetworkModule.provideServiceFactory(RequestHeaderData()))
}
