/*
 * Loads the trade widget through a chain of listener callbacks. refreshData shows the loader and
 * asks for the feature configs. Each success then starts the next request: eligibility, which also
 * stores the profile, then the widget texts, then the trade configs, and the last success builds
 * the tabs. Any failure, or an ineligible user, ends the chain in fail, which shows the warning
 * overlay. The profile stored in AppConfigHolder is read back by accountId, and the widget configs
 * by showWidget, so the tabs appear only after every step has succeeded. The tabs call back here
 * to start the Buy, Sell and receipt screens.
 */
package com.banking.nydig.flow.trade.controller

import android.content.Intent
import android.os.Bundle
import app.config.FeatureConfigListener
import app.config.NydigConfigRepository
import app.config.TradeWidgetListener
import app.config.UserEligibilityListener
import app.config.UserTradeConfigsListener
import app.holder.AppConfigHolder
import com.banking.bankinglibrary.activities.setUpSources
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.R
import com.banking.nydig.flow.base.controller.BaseController
import com.banking.nydig.flow.buy.controller.CryptoBuyController
import com.banking.nydig.flow.sell.controller.CryptoSellController
import com.banking.nydig.flow.trade.view.DraviDexView
import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController
import com.banking.nydig.network.models.response.UserRegConfigsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import listeners.ControllerListener

/**
 * The crypto trade widget, opened from the app's navigation: loads the feature's configuration,
 * the user's eligibility and profile, the widget's texts and the trade configs, then shows the
 * Trade and Transactions tabs. A user who may not trade sees the warning instead.
 */
class CryptoTradeController : BaseController(), ControllerListener {

    /**
     * Public so TradeTabFragment can use it as the link handler for the support text it builds.
     */
    lateinit var tradeView: DraviDexView
    private lateinit var repository: NydigConfigRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        setHeaderTitle(getString(R.string.trade_label))
        tradeView = DraviDexView(this)
        setContentLayout(tradeView)
        // Must be set before refreshData, the first code that uses it.
        repository = NydigConfigRepository(this)
        // Starts the load at once; until the chain ends the trade view stays unfilled behind the
        // loader.
        refreshData()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent with EXTRA_REFRESH set to true runs the whole chain again; without the extra
        // the screen is left as it is.
        if (intent.getBooleanExtra(EXTRA_REFRESH, false)) refreshData()
    }

    /** Loads everything again, one request after the other. */
    override fun refreshData() {
        showLoadingIndicator()
        // Each listener starts the next request, so the four requests run strictly in turn, and a
        // failure stops every request after it.
        repository.fetchFeatureConfigs(object : FeatureConfigListener {
            override fun onSuccess() = repository.fetchUserEligibility(eligibility)
            override fun onFailure(response: ErrorResponse) = fail()
        })
    }

    /**
     * Initialized with the instance, like the other listeners, so it exists well before any
     * callback can reach it.
     */
    private val eligibility = object : UserEligibilityListener {
        override fun onSuccess(userRegConfigs: UserRegConfigsModel) {
            // A false eligible flag is handled like a failed request: the chain stops at the
            // warning.
            if (!userRegConfigs.eligible) return fail()
            // Stored before the next request because accountId reads it later, when Buy or Sell is
            // tapped.
            AppConfigHolder.setUserProfile(userRegConfigs.userProfile)
            repository.fetchTradeWidgetConfig(tradeWidget)
        }

        override fun onGetUserEligibilityFailure(response: ErrorResponse) = fail()
    }

    private val tradeWidget = object : TradeWidgetListener {
        override fun onSuccess() = repository.fetchUserTradeConfigs(tradeConfigs)
        override fun onGetTradeWidgetConfigurationFailure(response: ErrorResponse) = fail()
    }

    private val tradeConfigs = object : UserTradeConfigsListener {
        // The views are built on the UI thread; the response itself is not kept by this screen.
        override fun onSuccess(response: UserTradeConfigsModel) = runOnUiThread { showWidget() }
        override fun onFailure(response: ErrorResponse) = fail()
    }

    /**
     * Every failure path ends here; showWarningOverlay also hides the loader.
     */
    private fun fail() = runOnUiThread { showWarningOverlay() }

    private fun showWidget() {
        // The answer can arrive after the user has left; building views then is skipped.
        if (isFinishing || isDestroyed) return
        hideLoadingIndicator()
        tradeView.setUpView(AppConfigHolder.getTradeWidgetConfigs(), this)
        // The tabs are passed as factories rather than as fragment instances.
        tradeView.setUpViewPager(this, listOf({ TradeTabFragment() }, { TransactionsTabFragment() }))
    }

    /**
     * Takes the first crypto account's id, or an empty string when the profile has no accounts or
     * the first account has no id.
     */
    private fun accountId() = AppConfigHolder.getUserProfile().accounts?.firstOrNull()?.id.orEmpty()

    override fun onBuySelected() {
        startActivity(Intent(this, CryptoBuyController::class.java).putExtra("ACCOUNT_ID", accountId()))
    }

    override fun onSellSelected() {
        startActivity(Intent(this, CryptoSellController::class.java).putExtra("ACCOUNT_ID", accountId()))
    }

    override fun onTransactionSelected(transactionId: String) {
        startActivity(Intent(this, CryptoTransactionDetailController::class.java).putExtra("TRANSACTION_ID", transactionId))
    }

    companion object {
        /**
         * Boolean extra that onNewIntent checks.
         */
        const val EXTRA_REFRESH = "REFRESH"
    }
}
