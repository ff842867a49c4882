package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem

/**
 * One account's details, under the Accounts tab: its name (the title), institution, number and
 * balance as the account card showed them. Its header shows the messages button, whose state
 * follows new messages.
 */
class AccountDetailActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        intent.getStringExtra("title")?.let { setActionBarTitle(it) }
        val details = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        listOfNotNull(
            intent.getStringExtra(EXTRA_INSTITUTION),
            intent.getStringExtra(EXTRA_ACCOUNT_NUMBER),
            intent.getStringExtra(EXTRA_BALANCE_LABEL)?.let { "$it: ${intent.getStringExtra(EXTRA_BALANCE).orEmpty()}" }
        ).forEach { details.addView(TextView(this).apply { text = it }) }
        setContentWithHeader(details, false)
    }

    override fun getCurrentNavigationItem() = StaticNavigationItem.ACCOUNTS

    companion object {
        const val EXTRA_ACCOUNT_ID = "accountId"
        const val EXTRA_ACCOUNT_NUMBER = "accountNumber"
        const val EXTRA_BALANCE_LABEL = "balanceLabel"
        const val EXTRA_BALANCE = "balance"
        const val EXTRA_INSTITUTION = "institution"
    }
}
