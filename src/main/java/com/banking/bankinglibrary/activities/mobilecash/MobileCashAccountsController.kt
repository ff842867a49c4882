package com.banking.bankinglibrary.activities.mobilecash

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.setUpSources
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.business.MobileCashViewModel
import com.banking.bankinglibrary.controller.IFSActivityController

/**
 * The mobile cash entry: the enrolled accounts, each leading to the request-code screen. A user
 * with none enrolled (the service answers not found) is sent to the welcome screen to enrol.
 */
class MobileCashAccountsController : IFSActivityController() {

    private val viewModel: MobileCashViewModel by viewModels()
    lateinit var screen: MobileCashScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        screen = MobileCashScreen(this, R.string.mobile_cash_title)
        viewModel.enrolledAccounts.observe(this) { event ->
            val resource = event.getContentIfNotHandled() ?: return@observe
            if (resource is Resource.NotFound) {
                startActivity(Intent(this, MobileCashWelcomeController::class.java))
                finish()
            } else if (!screen.showState(resource, R.string.mobile_cash_none_enrolled)) {
                screen.message.setText(R.string.mobile_cash_choose_account)
                screen.showRows((resource as Resource.Success).data, { accountLabel(it.accountNumber) }) {
                    startActivity(Intent(this, MobileCashRequestCodeController::class.java)
                        .putExtra(MobileCashRequestCodeController.EXTRA_ACCOUNT_ID, it.id)
                        .putExtra(MobileCashRequestCodeController.EXTRA_CUSTOMER_ID, it.mobileCashCustomerId)
                        .putExtra(MobileCashRequestCodeController.EXTRA_ACCOUNT_NUMBER, it.accountNumber))
                }
            }
        }
        viewModel.loadEnrolledAccounts()
    }
}

/** An account as the screens name it: by its last four digits. */
internal fun IFSActivityController.accountLabel(accountNumber: String) =
    getString(R.string.mobile_cash_account_row, accountNumber.takeLast(4))
