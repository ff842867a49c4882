/*
 * Holds the trade widget's texts as parsed from the service; every field is optional and defaults
 * to null. The secondary constructor makes a display copy of another model by running the
 * repository's token replacement on some texts. A null text stays null, because let runs only on a
 * value.
 */
package com.banking.nydig.flow.trade.models

import app.config.ConfigRepository
import com.squareup.moshi.JsonClass

/**
 * The trade widget's configured texts. Built from the service's answer with
 * [TradingWidgetModel(repository, model)], which resolves the support tokens of the texts shown.
 */
@JsonClass(generateAdapter = false)
data class TradingWidgetModel(
    val transactionsHeadingText: String? = null,
    val genericSupportText: String? = null,
    val sellAllCutOffPercentage: String? = null,
    val sellAllCutOffAlertHeadingText: String? = null,
    val sellAllCutOffAlertBodyText: String? = null,
    val sellAllButtonText: String? = null,
    val buyBitcoinPanelHeadingText: String? = null,
    val sellBitcoinPanelHeadingText: String? = null,
    val loadTransactionErrorText: String? = null,
    val transactionReceiptsTitle: String? = null
) {
    /**
     * Tokens are replaced only in transactionsHeadingText, genericSupportText, both sell-all alert
     * texts and loadTransactionErrorText. The cut-off percentage, button text, panel headings and
     * receipts title are copied unchanged.
     */
    constructor(repository: ConfigRepository, model: TradingWidgetModel) : this(
        model.transactionsHeadingText?.let(repository::replaceSupportTokens),
        model.genericSupportText?.let(repository::replaceSupportTokens),
        model.sellAllCutOffPercentage,
        model.sellAllCutOffAlertHeadingText?.let(repository::replaceSupportTokens),
        model.sellAllCutOffAlertBodyText?.let(repository::replaceSupportTokens),
        model.sellAllButtonText,
        model.buyBitcoinPanelHeadingText,
        model.sellBitcoinPanelHeadingText,
        model.loadTransactionErrorText?.let(repository::replaceSupportTokens),
        model.transactionReceiptsTitle
    )
}
