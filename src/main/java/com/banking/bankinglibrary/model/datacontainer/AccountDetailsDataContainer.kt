package com.banking.bankinglibrary.model.datacontainer

import com.banking.bankinglibrary.model.datacontainer.common.Account

/**
 * The user's accounts with their details, in the order the user sorted them; kept in the session
 * under this class's name.
 */
class AccountDetailsDataContainer(val sortedList: List<Account>)
