package com.banking.bankinglibrary.activities

import android.os.Bundle
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem

/**
 * One account's details, under the Accounts tab. Its header shows the messages button, whose
 * state follows new messages.
 */
class AccountDetailActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        intent.getStringExtra("title")?.let { setActionBarTitle(it) }
    }

    override fun getCurrentNavigationItem() = StaticNavigationItem.ACCOUNTS
}
