/*
 * Lists the user's eligible checking accounts and enrols the one tapped. Two streams of one-shot
 * Event values drive it: eligibleAccounts draws the rows, and newAccountResult opens
 * MobileCashAccountsController and closes this screen once enrolment succeeds. Loading, failure
 * and not-found texts come from MobileCashScreen.showState for both, with the none-eligible text
 * for not found.
 */
package com.banking.bankinglibrary.activities.mobilecash

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.setUpSources
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.business.MobileCashWelcomeViewModel
import com.banking.bankinglibrary.controller.IFSActivityController

/**
 * Welcome to mobile cash: the user's checking accounts the service accepts; tapping one enrols it
 * and opens the enrolled accounts.
 */
class MobileCashWelcomeController : IFSActivityController() {

    private val viewModel: MobileCashWelcomeViewModel by viewModels()
    lateinit var screen: MobileCashScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        screen = MobileCashScreen(this, R.string.mobile_cash_welcome_title)
        viewModel.eligibleAccounts.observe(this) { event ->
            val resource = event.getContentIfNotHandled() ?: return@observe
            if (!screen.showState(resource, R.string.mobile_cash_none_eligible)) {
                screen.message.setText(R.string.mobile_cash_welcome_message)
                screen.showRows((resource as Resource.Success).data, { accountLabel(it.accountNumber) }) {
                    // The tapped account goes to the view model for enrolment; its result arrives
                    // on newAccountResult.
                    viewModel.createNewMobileCashAccount(it)
                }
            }
        }
        viewModel.newAccountResult.observe(this) { event ->
            val resource = event.getContentIfNotHandled() ?: return@observe
            if (!screen.showState(resource, R.string.mobile_cash_none_eligible)) {
                startActivity(Intent(this, MobileCashAccountsController::class.java))
                // Finishing this screen means back from the accounts list does not return to the
                // welcome screen.
                finish()
            }
        }
        // Runs after both observers are registered; the view model supplies the checking accounts
        // it then filters.
        viewModel.findEligibleAccounts(viewModel.checkingAccounts)
    }
}
