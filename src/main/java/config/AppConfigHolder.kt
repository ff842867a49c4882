package config

import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel

/** The sell screen's view of the crypto configuration (kept in app.holder). */
object AppConfigHolder {
    fun appConfig(): TradingWidgetModel = app.holder.AppConfigHolder.getTradeWidgetConfigs()
    fun tradeConfigs(): UserTradeConfigsModel = app.holder.AppConfigHolder.getUserTradeConfigs()
}
