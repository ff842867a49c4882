/*
 * Runs the screen where a user confirms a requested crypto transaction, fed by the
 * InitialTransactionRequested passed in its launch intent. onCreate builds the view, validates the
 * extra, hands it to the state manager's controller and requests details. observeState maps each
 * stream from CryptoTransactionViewModel onto the view. Each pending transaction starts a
 * countdown that reports back through onTick and onFinish. A received detail routes onward and
 * closes this screen.
 */
package com.banking.nydig.flow.tradeconfirm.controller

import actions.TradeConfirmActions
import android.os.Bundle
import com.banking.nydig.network.models.response.InitialTransactionRequested
import injection.DependencyInjector
import routing.ConfigSource
import app.cryptotransaction.CryptoTransactionViewModel
import timer.ExpirationTimer
import timer.TimerCallback
import views.TradeConfirmView

class DraviDexConfirmController : Hilt_DraviDexConfirmController(), TradeConfirmActions, TimerCallback {

    private lateinit var view: TradeConfirmView
    /**
     * Assigned only in observeState, so that must run before onCreate reaches its controller
     * calls, or the lateinit read throws.
     */
    private lateinit var stateManager: CryptoTransactionViewModel

    private lateinit var transactionRequested: InitialTransactionRequested

    lateinit var router: ConfigSource

    private var expirationTimer: ExpirationTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DependencyInjector.inject(this)

        view = TradeConfirmView(this, this, this, layoutInflater)
        setContentView(view.root, true)
        setToolbar(view.toolbar)

        val transactionRequested = intent.getParcelableExtra<InitialTransactionRequested>("TRANSACTION_REQUESTED")
        if (transactionRequested != null) {
            this.transactionRequested = transactionRequested
            // A null controller leads to exitOnError, but the steps below still run.
            stateManager.controller?.initialize(transactionRequested) ?: exitOnError()
        } else {
            exitOnError()
            return
        }

        view.setTransactionSide(this.transactionRequested.transactionSide)

        updateTransactionDetails()

        resetView()
    }

    override fun onFinish() {
        view.showTimerExpired()
    }

    override fun onRefreshRequested() {
        updateTransactionDetails()
    }

    override fun onCheckingAccountSelected() {
        stateManager.controller?.selectCheckingAccount(transactionRequested.checkingAccountId)
    }

    /**
     * Called once from onCreate and again on each refresh request, always with the same values
     * from the intent.
     */
    fun updateTransactionDetails() {
        stateManager.controller?.setTransactionDetails(
            transactionRequested.amount,
            transactionRequested.quantity,
            transactionRequested.transactionSide.name.lowercase()
        )
    }

    fun observeState(stateManager: CryptoTransactionViewModel) {
        this.stateManager = stateManager

        stateManager.observeProcessing().observe(this) { loading ->
            view.setLoading(loading)
            if (loading) {
                showProgress()
            } else {
                hideProgress()
            }
        }
        stateManager.observeConfirming().observe(this) { dismissed ->
            if (dismissed) {
                view.clear()
            }
        }
        stateManager.observeDismissed().observe(this) { close ->
            if (close) {
                exitOnError()
            }
        }
        stateManager.observePendingFlag().observe(this) { enabled -> view.setButtonsEnabled(enabled) }
        stateManager.observePendingTransaction().observe(this) { pending ->
            pending?.also {
                view.showPendingTransaction(it, transactionRequested.checkingAccountName)
                // The tick interval is left at the timer's default
                expirationTimer?.cancel()
                expirationTimer = ExpirationTimer(it.timeToLive, callback = this)
            }
        }
        stateManager.observeDetail().observe(this) {
            it?.also { detail ->
                router.showDetail(this, detail)
                // Finishing after routing leaves this confirmation screen behind the detail
                // screen.
                finish()
            }
        }
    }

    private fun exitOnError() = super.dismissWithError()

    override fun onTick(secondsUntilFinished: Long) {
        view.updateTimer(secondsUntilFinished)
    }

    fun resetView(){
        view.clear()
    }

    companion object
}
