/*
 * Shows one account's ATM access code. onCreate rebuilds the account from three intent extras,
 * wires the action button to order a code, and observes two view model streams before asking for
 * the signed-in institution user's open order. The order stream fills in the account label, the
 * code and the button's visibility, with loading and failure texts from
 * MobileCashScreen.showState. The expiry stream rewrites the label on each value and, at zero or
 * below, hides the code and offers the button again.
 */
package com.banking.bankinglibrary.activities.mobilecash

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.setUpSources
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.business.MobileCashProvider
import com.banking.bankinglibrary.business.MobileCashRequestCodeViewModel
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.datacontainer.mobilecash.MobileCashAccount

/**
 * The ATM access code of an enrolled account: an order still open is shown again; else the user
 * requests one. The code counts down each second to its expiry, the numbers in red.
 */
class MobileCashRequestCodeController : IFSActivityController() {

    private val viewModel: MobileCashRequestCodeViewModel by viewModels()
    lateinit var screen: MobileCashScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        screen = MobileCashScreen(this, R.string.mobile_cash_request_code_title)
        // A missing extra becomes an empty string, so the screen still opens; an empty account
        // number gives a label with no digits.
        val account = MobileCashAccount(
            intent.getStringExtra(EXTRA_ACCOUNT_ID).orEmpty(),
            intent.getStringExtra(EXTRA_CUSTOMER_ID).orEmpty(),
            intent.getStringExtra(EXTRA_ACCOUNT_NUMBER).orEmpty()
        )
        screen.action.setText(R.string.mobile_cash_request_code)
        // Each tap places a new order; the order observer then hides the button while
        // isAccessCodeValid is true.
        screen.action.setOnClickListener { viewModel.createOrderForAccount(account) }

        viewModel.orderLiveData.observe(this) { resource ->
            if (!screen.showState(resource, R.string.mobile_cash_error)) {
                // The data is null when no order is open. The code and its expiry label are then
                // hidden together, and the button follows isAccessCodeValid.
                val order = (resource as Resource.Success).data
                screen.message.text = accountLabel(account.accountNumber)
                screen.code.text = order?.accessCode
                screen.code.visibility = if (order != null) View.VISIBLE else View.GONE
                screen.expires.visibility = screen.code.visibility
                screen.action.visibility = if (viewModel.isAccessCodeValid()) View.GONE else View.VISIBLE
            }
        }
        // A value at or below zero means the code has expired. The label still gets the formatted
        // value, and the button comes back so a new code can be ordered.
        viewModel.secondsUntilExpiryLiveData.observe(this) { millis ->
            screen.expires.text = viewModel.formatExpiresLabel(millis)
            if (millis <= 0) {
                screen.code.visibility = View.GONE
                screen.message.setText(R.string.mobile_cash_code_expired)
                screen.action.visibility = View.VISIBLE
            }
        }
        // Runs after both observers are registered.
        viewModel.loadOpenOrder(MobileCashProvider.sessionRepository.getInstitutionUserId())
    }

    companion object {
        /**
         * Keys that MobileCashAccountsController fills when it opens this screen.
         */
        const val EXTRA_ACCOUNT_ID = "MOBILE_CASH_ACCOUNT_ID"
        const val EXTRA_CUSTOMER_ID = "MOBILE_CASH_CUSTOMER_ID"
        const val EXTRA_ACCOUNT_NUMBER = "MOBILE_CASH_ACCOUNT_NUMBER"
    }
}
