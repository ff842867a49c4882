/*
 * Holds the crypto feature's loaded configuration process-wide, in plain mutable fields behind
 * static getters and setters. Most setters replace what was there. Every getter but two returns
 * non-null, because text setters turn null into "" and models start as default instances. The view
 * model and appconfig.AppConfigHolder read from here, so they see whatever was set last.
 */
package app.holder

import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.response.FeatureConfigsModel
import com.banking.nydig.network.models.response.UserProfileModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel

/**
 * The crypto feature's configuration as last loaded: texts that support messages insert in place
 * of tokens, the widgets' configs, the user's profile and trade configs.
 */
object AppConfigHolder {
    /**
     * These start empty, and their setters map null to "", so callers can insert them into
     * messages without null checks.
     */
    private var fiName = ""
    private var genericSupportText = ""
    private var regSupportText = ""
    /**
     * This is stored as the given text and nothing here parses it.
     */
    private var sellAllCutOffPercentage = ""

    @JvmStatic fun getFiName(): String = fiName
    @JvmStatic fun setFiName(value: String?) { fiName = value.orEmpty() }

    @JvmStatic fun getGenericSupportText(): String = genericSupportText
    @JvmStatic fun setGenericSupportText(value: String?) { genericSupportText = value.orEmpty() }

    @JvmStatic fun getRegSupportText(): String = regSupportText
    @JvmStatic fun setRegSupportText(value: String?) { regSupportText = value.orEmpty() }

    @JvmStatic fun getSellAllCutOffPercentage(): String = sellAllCutOffPercentage
    @JvmStatic fun setSellAllCutOffPercentage(value: String?) { sellAllCutOffPercentage = value.orEmpty() }

    /**
     * These two alone start as null, so their getters return null until the first set.
     */
    private var featureConfigs: FeatureConfigsModel? = null
    private var regWidgetConfigs: RegistrationWidgetModel? = null
    /**
     * These are default instances, so a read before loading gets an empty model, not null.
     */
    private var tradeWidgetConfigs = TradingWidgetModel()
    private var userTradeConfigs = UserTradeConfigsModel()
    private var userProfile = UserProfileModel()
    private var cryptoUserAccounts = CryptoUserAccountResponseModel()

    @JvmStatic fun getFeatureConfigs(): FeatureConfigsModel? = featureConfigs
    @JvmStatic fun setFeatureConfigs(value: FeatureConfigsModel) { featureConfigs = value }

    @JvmStatic fun getRegWidgetConfigs(): RegistrationWidgetModel? = regWidgetConfigs
    @JvmStatic fun setRegWidgetConfigs(value: RegistrationWidgetModel) { regWidgetConfigs = value }

    @JvmStatic fun getTradeWidgetConfigs(): TradingWidgetModel = tradeWidgetConfigs
    @JvmStatic fun setTradeWidgetConfigs(value: TradingWidgetModel) { tradeWidgetConfigs = value }

    @JvmStatic fun getUserTradeConfigs(): UserTradeConfigsModel = userTradeConfigs
    @JvmStatic fun setUserTradeConfigs(value: UserTradeConfigsModel) { userTradeConfigs = value }

    @JvmStatic fun getUserProfile(): UserProfileModel = userProfile
    /**
     * A null profile resets to an empty one. The trade request reads accounts?.firstOrNull()?.id
     * from it, so with no profile it sends an empty account id.
     */
    @JvmStatic fun setUserProfile(value: UserProfileModel?) { userProfile = value ?: UserProfileModel() }

    @JvmStatic fun getCryptoUserAccounts(): CryptoUserAccountResponseModel = cryptoUserAccounts
    @JvmStatic fun setCryptoUserAccounts(value: CryptoUserAccountResponseModel) { cryptoUserAccounts = value }
}
