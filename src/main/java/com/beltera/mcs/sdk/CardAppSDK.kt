package com.beltera.mcs.sdk

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * The main class for the Card App SDK
 */
class CardAppSDK {

    /**
     * Initialization callback listener
     */
    interface CardAppInitializationListener {
        fun onCardAppInitialized(cardAppSDK: CardAppSDK)
        fun onCardAppInitializationFailed(error: CardAppError)
    }

    /**
     * Launch callback listener
     */
    interface CardAppLaunchListener {
        /**
         * Has an empty default body, so implementers need not override it.
         */
        fun attachFragmentToParent(screenParams: CardAppScreenParams) {

        }

        fun onCardAppLaunchCompleted()
        fun onCardAppLaunchFailed(error: CardAppError)
        fun exitFromCardApp()
    }

    companion object {
        /**
         * Created eagerly with the companion object; getInstance always returns this same
         * instance.
         */
        private val cardAppSDK = CardAppSDK()

        /**
         * Singleton get method
         */
        fun getInstance() =  cardAppSDK

        /**
         * @param context Context
         * @param configuration CardAppConfiguration defines how SDK should started to work
         * @param listener CardAppInitializationListener to interact with method callback
         */
        fun initialize(context: Context, configuration: CardAppConfiguration, listener: CardAppInitializationListener) {
        }

        fun setCardAppLaunchListener(listener: CardAppLaunchListener) {
        }

        /**
         * The navigation type is a raw Int; no named values are defined in this class.
         */
        fun setNavigationType(type: Int) {
        }
    }

    /**
     * Handed to the host through onStepUpAuthenticationRequired; the host reports success or
     * failure, with a reason, back through it.
     */
    interface StepUpAuthenticationCallback {
        fun onStepUpAuthenticationCompleted(isSuccessful: Boolean, reason: String)
    }

    interface CardAppStepUpAuthenticationListener {
        fun onStepUpAuthenticationRequired(stepUpAuthenticationCallback: StepUpAuthenticationCallback)
    }

    interface CardAppSessionListener {
        /**
         * The host answers by calling onSessionCreated on the given callback with the renewed user
         * configuration.
         */
        fun renewSession(onCardAppSessionCreationCallback: OnCardAppSessionCreationCallback)
        fun updateHostAppSessionTime()
        fun onSessionTimeout()
    }

    interface OnCardAppSessionCreationCallback {
        /**
         * Carries the user configuration for the new session, the same type that launch and
         * openUri accept.
         */
        fun onSessionCreated(config: CardAppUserConfiguration)
    }

    /**
     * @param context Context
     * @param uri URL
     * @param configuration CardAppUserConfiguration that define current user info
     */
    fun openUri(context: Context, uri: Uri, configuration: CardAppUserConfiguration?) {
    }

    /**
     * @param context Context
     * @param configuration CardAppUserConfiguration that define current user info
     */
    fun launch(context: Context, configuration: CardAppUserConfiguration) {
    }

    /**
     * @param context Context
     * @param configuration CardAppUserConfiguration that define current user info
     * @param notificationData CardAppNotificationData that define notification info
     */
    fun launchForNotification(context: Context, configuration: CardAppUserConfiguration, notificationData: CardAppNotificationData) {
    }

    /**
     * @param context Context
     * @param oldConfig CardAppBrandingConfiguration to change
     * @param newConfig CardAppBrandingConfiguration
     * @param callback CardAppResult callback
     */
    fun updateBrandingConfig(context: Context, oldConfig: CardAppBrandingConfiguration, newConfig: CardAppBrandingConfiguration, callback: (CardAppResult) -> Unit) {
    }

    /**
     * @param context Context
     * @param deviceConfig defines current Device information
     * @param callback CardAppResult callback
     */
    fun updateDevice(context: Context, deviceConfig: CardAppDeviceConfiguration, callback: (CardAppResult) -> Unit) {
    }

    fun clearCardAppSession() {
    }

    /**
     * @param context Context
     * @param intent Intent
     * @param extras Any
     */
    fun onNotificationReceived(context: Context, intent: Intent, extras: Any) {
    }

    /**
     * Returns the given resources unchanged
     */
    fun getSDKRes(resources: Resources, context: Context): Resources {
        return resources
    }

    fun getFragmentView(cardAppScreenParams: CardAppScreenParams): Fragment {
        // Each call returns a new Fragment instance; the screen parameters are not read.
        return Fragment()
    }

    fun setCardAppStepUpAuthenticationListener(listener: CardAppStepUpAuthenticationListener) {
    }

    /**
     * Overload taking a lambda instead of a listener object; it has the same name as the
     * interface-based setter above.
     */
    fun setCardAppStepUpAuthenticationListener(listener: (StepUpAuthenticationCallback) -> Unit) {}

    fun setSessionListener(listener: CardAppSessionListener) {
    }
}
