/*
 * Fetches registration widget, trade widget, user trade, feature and eligibility configurations
 * through commands and routes each result to the listener stored for that request kind. Where a
 * result is cached in AppConfigHolder, it is written there before the listener is told, so the
 * listener can read the holder at once. Feature configuration and agreement results are also
 * persisted through the inherited save methods. The support texts, cut-off percentage and fiName
 * set here are the values that the inherited replaceSupportTokens inserts. Null or invalid bodies
 * are reported as failures with emptyResponse.
 */
package app.config

import android.content.Context
import app.holder.AppConfigHolder
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.commands.GetNydigFeatureConfigurationCommand
import com.banking.nydig.network.commands.GetRegistrationWidgetConfigurationCommand
import com.banking.nydig.network.commands.GetTradeWidgetConfigurationCommand
import com.banking.nydig.network.commands.GetUserEligibilityCommand
import com.banking.nydig.network.commands.GetUserTradeConfigsCommand
import com.banking.nydig.network.models.response.NydigResponseModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel

/**
 * [NydigConfigRepository] for managing nydig configurations
 */
class NydigConfigRepository(context: Context) : ConfigRepository(context),
    GetRegistrationWidgetConfigurationCommand.GetRegistrationWidgetConfigurationCommandListener,
    GetNydigFeatureConfigurationCommand.GetNydigFeatureConfigurationCommandListener,
    GetTradeWidgetConfigurationCommand.GetTradeWidgetConfigurationCommandListener,
    GetUserTradeConfigsCommand.GetUserTradeConfigsCommandListener,
    GetUserEligibilityCommand.GetUserEligibilityCommandListener {

    /**
     * There is one listener per request kind, and a new fetch replaces the stored one.
     */
    private var registrationListener: RegistrationWidgetListener? = null
    private var tradeWidgetListener: TradeWidgetListener? = null
    private var userTradeConfigsListener: UserTradeConfigsListener? = null
    private var eligibilityListener: UserEligibilityListener? = null

    private var featureConfigListener: FeatureConfigListener? = null

    fun fetchFeatureConfigs(listener: FeatureConfigListener){
        featureConfigListener = listener
        val command = GetNydigFeatureConfigurationCommand(context, this)
        command.execute()
    }

    fun fetchUserEligibility(listener: UserEligibilityListener) {
        eligibilityListener = listener
        val command = GetUserEligibilityCommand(context, this)
        command.execute()
    }

    override fun onGetNydigFeatureConfigurationFailure(response: ErrorResponse) {
        featureConfigListener?.onFailure(response)
        featureConfigListener = null
    }

    /**
     * Feature configs are cached and persisted only when they are present and isValidResponse
     * passes; otherwise the listener gets emptyResponse.
     */
    override fun onGetNydigFeatureConfigurationSuccess(response: NydigResponseModel?) {
        val featureConfigs = response?.featureConfigs
        if (featureConfigs != null && featureConfigs.isValidResponse()) {
            AppConfigHolder.setFeatureConfigs(featureConfigs)
            // A null fiName is stored as an empty string, so a later "[fiName]" placeholder is
            // replaced with nothing.
            AppConfigHolder.setFiName(featureConfigs.fiName ?: "")
            // Persisting makes the configuration JSON available to the link lookup in
            // replaceSupportTokens.
            saveFeatureConfigs(featureConfigs)
            featureConfigListener?.onSuccess()
        } else {
            featureConfigListener?.onFailure(emptyResponse)
        }

        // Agreements are checked and saved on their own, so they are persisted even when the
        // feature configs failed and the listener already got a failure.
        val agreements = response?.agreements
        if (agreements != null && agreements.isValidResponse()) {
            saveAgreements(agreements)
        }

        // The listener is cleared only after both parts are handled, so it hears from this method
        // exactly once per response.
        featureConfigListener = null
    }

    override fun onGetRegistrationWidgetConfigurationFailure(response: ErrorResponse) {
        registrationListener?.onGetRegistrationWidgetConfigurationFailure(response)
        registrationListener = null
    }

    override fun onGetRegistrationWidgetConfigurationSuccess(response: NydigResponseModel?) {
        val configs = response?.regWidgetConfigs
        if (configs == null) {
            registrationListener?.onGetRegistrationWidgetConfigurationFailure(emptyResponse)
        } else {
            // A null text becomes empty before it is stored for the "[regSupportText]"
            // placeholder.
            AppConfigHolder.setRegSupportText(configs.regSupportText.orEmpty())
            AppConfigHolder.setRegWidgetConfigs(RegistrationWidgetModel(this, configs))
            registrationListener?.onSuccess()
        }
        registrationListener = null
    }

    /**
     * The trade widget and user trade listeners are not cleared after a result, so they stay set
     * until the next fetch replaces them.
     */
    override fun onGetTradeWidgetConfigurationFailure(response: ErrorResponse) {
        tradeWidgetListener?.onGetTradeWidgetConfigurationFailure(response)
    }

    override fun onGetTradeWidgetConfigurationSuccess(response: TradingWidgetModel?) {
        if (response == null) {
            tradeWidgetListener?.onGetTradeWidgetConfigurationFailure(emptyResponse)
        } else {
            // These values fill the "[genericSupportText]" and "[sellAllCutOffPercentage]"
            // placeholders, and a null is stored as an empty string.
            AppConfigHolder.setGenericSupportText(response.genericSupportText ?: "")
            AppConfigHolder.setSellAllCutOffPercentage(response.sellAllCutOffPercentage ?: "")
            // The holder gets a new TradingWidgetModel built from this repository and the
            // response, not the response object itself.
            AppConfigHolder.setTradeWidgetConfigs(TradingWidgetModel(this, response))
            tradeWidgetListener?.onSuccess()
        }
    }

    override fun onGetUserEligibilityFailure(response: ErrorResponse) {
        eligibilityListener?.onGetUserEligibilityFailure(response)
        eligibilityListener = null
    }

    /**
     * Only userRegConfigs is passed on, and a response without it counts as a failure.
     */
    override fun onGetUserEligibilitySuccess(response: NydigResponseModel?) {
        val configs = response?.userRegConfigs
        if (configs == null) {
            eligibilityListener?.onGetUserEligibilityFailure(emptyResponse)
        } else {
            eligibilityListener?.onSuccess(configs)
        }
        eligibilityListener = null
    }

    override fun onGetUserTradeConfigsCommandFailure(response: ErrorResponse) {
        userTradeConfigsListener?.onFailure(response)
    }

    override fun onGetUserTradeConfigsCommandSuccess(response: UserTradeConfigsModel?) {
        if (response == null) {
            userTradeConfigsListener?.onFailure(emptyResponse)
        } else {
            AppConfigHolder.setUserTradeConfigs(response)
            userTradeConfigsListener?.onSuccess(response)
        }
    }

    /**
     * Fetch Registration Widget Configurations
     */
    fun fetchRegistrationWidgetConfig(listener: RegistrationWidgetListener) {
        registrationListener = listener
        val command = GetRegistrationWidgetConfigurationCommand(context, this)
        command.execute()
    }

    /**
     * Fetch Trade Widget Configurations
     */
    fun fetchTradeWidgetConfig(listener: TradeWidgetListener) {
        tradeWidgetListener = listener
        val command = GetTradeWidgetConfigurationCommand(context, this)
        command.execute()
    }

    /**
     * Fetch User Trade Configurations
     */
    fun fetchUserTradeConfigs(listener: UserTradeConfigsListener) {
        userTradeConfigsListener = listener
        // Requests configs for the profile's first account, or with an empty id when there is
        // none.
        val accountId = AppConfigHolder.getUserProfile().accounts?.firstOrNull()?.id ?: ""
        val command = GetUserTradeConfigsCommand(context, this, accountId)
        command.execute()
    }

}
