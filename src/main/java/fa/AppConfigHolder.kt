package fa

import com.banking.nydig.flow.trade.models.TradingWidgetModel

/** The receipt screen's view of the crypto configuration (kept in app.holder). */
object AppConfigHolder {
    fun config(): TradingWidgetModel = app.holder.AppConfigHolder.getTradeWidgetConfigs()
}
