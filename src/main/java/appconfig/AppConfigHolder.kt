/*
 * Forwards to four of app.holder.AppConfigHolder's getters and keeps no state, so each call
 * returns whatever instance was last set there.
 */
package appconfig

import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.response.UserProfileModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel

/** The buy screen's and balance widget's view of the crypto configuration (kept in app.holder). */
object AppConfigHolder {
    fun appConfig(): TradingWidgetModel = app.holder.AppConfigHolder.getTradeWidgetConfigs()
    fun userTradeConfigs(): UserTradeConfigsModel = app.holder.AppConfigHolder.getUserTradeConfigs()
    fun accountInfo(): UserProfileModel = app.holder.AppConfigHolder.getUserProfile()
    fun cryptoUserAccounts(): CryptoUserAccountResponseModel = app.holder.AppConfigHolder.getCryptoUserAccounts()
}
