package com.banking.bankinglibrary.utils

import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.core.network.ServiceClient

/** Helpers about the user's accounts. */
object AccountUtils {
    /** The brokerage's page of an account, reached through the service's sign-on. */
    @JvmStatic
    fun getExternalBrokerUrl(account: Account): String =
        ServiceClient.baseUrl(Utils.getAppContext()) + "sso/broker?account=" + account.acctIdentifier
}
