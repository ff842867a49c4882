/*
 * Shows one transaction's details: onCreate builds the view, sets the title from the app config
 * and hands the intent extras to the interactor to load. The injected state manager's LiveData
 * values drive the screen: the loading flag toggles the spinner, the two failure flags show a
 * warning overlay or an error message, and each loaded item is bound to the view. Back and close
 * both go through router.closeFlow, exit through router.exitFlow, and each then finishes the
 * activity.
 */
package com.banking.nydig.flow.transactiondetail.controller

import android.os.Bundle
import ac.TransactionDetailStateManager
import bc.TransactionDetailView
import fa.AppConfigHolder
import javax.inject.Inject
import m9.ConfigSource
import wb.InjectionHelper
import xb.TransactionDetailScreen
import yb.TransactionDetailInteractor

class CryptoTransactionDetailController : Hilt_CryptoTransactionDetailController(),
    TransactionDetailScreen {

    lateinit var view: TransactionDetailView
    lateinit var interactor: TransactionDetailInteractor
    lateinit var stateManager: TransactionDetailStateManager
    /**
     * Only the router is field-injected; stateManager and interactor are assigned inside
     * observeStateManager.
     */
    @Inject lateinit var router: ConfigSource

    override fun onBackPressed() {
        closeScreen()
    }

    override fun onExit() {
        router.exitFlow(this)
        finish()
    }

    override fun closeScreen() {
        router.closeFlow(this, true, false)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InjectionHelper.inject(this)
        view = TransactionDetailView(this, this, layoutInflater)

        setContentLayout(view.root(), true)
        setupToolbar(view.toolbar())

        initView()

        intent.extras?.let {
            interactor.loadFromExtras(it)
        }
    }

    @Inject
    fun observeStateManager(stateManager: TransactionDetailStateManager) {
        this.stateManager = stateManager
        stateManager.interactor?.let {
            interactor = it
        }

        stateManager.isLoading.observe(this) {
            it?.let { isLoading ->
                view.setLoading(isLoading)
                if (isLoading) showLoadingIndicator() else hideLoadingIndicator()
            }
        }

        stateManager.didFail.observe(this) {
            it?.let {
                if (it) {
                    showWarningOverlay()
                }
            }
        }
        stateManager.didFailToLoad.observe(this) {
            it?.let {
                if (it) {
                    // A missing config text gives an empty message rather than null.
                    view.showError(AppConfigHolder.config().loadTransactionErrorText ?: "")
                }
            }
        }
        stateManager.transactionItem.observe(this) {
            it?.let { item ->
                view.bind(item, intent.extras?.getBoolean("TRANSACTION_IS_VOID", false) ?: false)
            }
        }
    }

    fun initView() {
        setTitle(AppConfigHolder.config().transactionReceiptsTitle)
        view.setupViews()
    }
}
