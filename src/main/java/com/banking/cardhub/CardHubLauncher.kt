/*
 * Wraps the CardApp SDK in one singleton. It configures and initializes the SDK from session
 * tokens, launches its card screens, forwards push notifications and clears the SDK session on
 * logout. Session data comes from requestSessions, which runs InitiateDraviDexListener only while
 * SessionHolder reports an active session. SessionCallback then routes the result to launchCardApp
 * (ensureSession), initializeSdk (refreshSession) or a renewed user configuration
 * (SessionListener). An expired token, SDK initialization error code 5 and an SDK session timeout
 * all end in logoutAndRedirect, while listener and notificationData are shared state read across
 * these paths.
 */
package com.banking.cardhub

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import cardlogs.CardLoggerListener
import cardscreens.CardScreenListener
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.XSellActivity
import com.banking.bankinglibrary.notifications.ns.NSCoordinator
import com.banking.bankinglibrary.utils.SessionManager
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.worker.LogoutWorker
import com.banking.cardhub.controllers.CardHubController
import com.banking.core.commands.CryptoHistoricalDataListener
import com.banking.core.commands.InitiateDraviDexListener
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.OndotSessionsResponse
import com.google.firebase.messaging.RemoteMessage
import com.beltera.mcs.CardAppActivityLifeCycleCallback
import com.beltera.mcs.CardAppLifeCycleOwner
import com.beltera.mcs.sdk.CardAppConfiguration
import com.beltera.mcs.sdk.CardAppDeploymentConfiguration
import com.beltera.mcs.sdk.CardAppDeviceConfiguration
import com.beltera.mcs.sdk.CardAppError
import com.beltera.mcs.sdk.CardAppNotificationData
import com.beltera.mcs.sdk.CardAppResult
import com.beltera.mcs.sdk.CardAppSDK
import com.beltera.mcs.sdk.CardAppScreenParams
import com.beltera.mcs.sdk.CardAppServerConfiguration
import com.beltera.mcs.sdk.CardAppUserConfiguration
import logging.Logger
import session.SessionHolder
import java.nio.charset.Charset
import java.util.UUID

object CardHubLauncher {

    /**
     * Host callbacks. onReady fires just before the SDK launch, and onError carries a user-facing
     * message; onResult is never invoked from this object.
     */
    interface CardHubListener {
        fun onReady()
        fun onError(message: String)
        fun onResult(params: Parcelable)
    }

    /**
     * When this is null, readiness and error reports are dropped.
     */
    var listener: CardHubListener? = null
    var showingCardHub = false
        private set
    /**
     * Only extractNotificationData assigns this, so once set it keeps steering launchCardApp to
     * the notification launch until an intent carrying the extra replaces it.
     */
    var notificationData: CardAppNotificationData? = null
        private set

    fun updateShowingCardHub(showing: Boolean) {
        showingCardHub = showing
    }

    /**
     * Returns true and stores the extra (null if the cast yields null) when the intent has it;
     * otherwise returns false and keeps the previous value.
     */
    fun extractNotificationData(intent: android.content.Intent): Boolean {
        if (intent.hasExtra("cardAppNotificationData")) {
            notificationData = intent.getSerializableExtra("cardAppNotificationData") as CardAppNotificationData?
            return true
        }
        return false
    }

    /**
     * A null instance and any exception from getInstance both count as unavailable, so callers can
     * guard SDK calls without a try/catch.
     */
    fun isSdkAvailable(): Boolean = try {
        CardAppSDK.getInstance() != null
    } catch (_: Exception) {
        false
    }

    /**
     * Initializes the CardApp SDK.
     * Skips if the Google Maps API key is not available.
     */
    fun initializeSdk(app: Application, cardAppToken: String, fiToken: String, cardAppEndpoint: String) {
        // Reads the maps key from manifest meta-data; without it the method returns before any SDK
        // setup, leaving later isSdkAvailable-guarded calls as no-ops.
        val appInfo = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        val googleApiKey = appInfo.metaData.getString("com.google.android.geo.API_KEY")
        if (googleApiKey.isNullOrEmpty()) return

        val deviceId = getDeviceId(app)

        val deploymentConfig = CardAppDeploymentConfiguration.builder()
            .appToken(cardAppToken)
            .fiToken(fiToken)
            .deploymentToken(app.getString(R.string.app_token))
            .googleAPIKey(googleApiKey)
            .build()

        val serverConfig = CardAppServerConfiguration.builder()
            .endPoint("$cardAppEndpoint/fiserver")
            .disableSSL(false)
            .publicKeys(null)
            .build()

        val deviceConfig = CardAppDeviceConfiguration.builder()
            .appIcon(R.drawable.icon)
            .deviceUniqueId(deviceId)
            .pushNotificationToken(NSCoordinator.getPushToken() ?: "")
            .build()

        val configuration = CardAppConfiguration.builder(app)
            .deploymentConfiguration(deploymentConfig)
            .serverConfiguration(serverConfig)
            .deviceConfiguration(deviceConfig)
            .appBranding(null)
            .appADABranding(null)
            .isMultiUserModeEnabled(true)
            .build()

        // The launch listener and navigation type are set on the class before initialize; the
        // session listener goes on the instance obtained after initialize is called.
        CardAppSDK.setCardAppLaunchListener(LaunchListener(app))
        CardAppSDK.setNavigationType(0)
        CardAppSDK.initialize(app, configuration, InitializationListener(app))
        CardAppSDK.getInstance().setSessionListener(SessionListener(app))
    }

    /**
     * Shares one logger between the controller and its screen listener, so screen events and logs
     * reach the same controller.
     */
    fun attachController(controller: CardHubController) {
        val loggerListener = CardLoggerListener()
        loggerListener.attach(controller)
        val screenListener = CardScreenListener(controller)
        screenListener.setLoggerListener(loggerListener)
        controller.setScreenListener(screenListener)
    }

    /**
     * Full CardHub launch flow: fetch sessions, update device, launch CardHub.
     */
    fun ensureSession(context: Context) {
        // If the SDK is unavailable, the caller still gets onError with a retry message instead of
        // silence.
        if (isSdkAvailable()) {
            // Success launches the SDK. Failures other than an expired token, which
            // SessionCallback handles, reach the listener, with a generic network message when the
            // error has none.
            requestSessions(context, { response -> launchCardApp(context, response) }, { response ->
                listener?.onError(response.message ?: context.getString(R.string.no_data_network_error))
            })
        } else {
            val message = context.getString(R.string.no_data_try_again_title)
            listener?.onError(message)
        }
    }

    /**
     * Fetches sessions and initializes the CardApp SDK with them.
     */
    fun refreshSession(app: Application) {
        // Background refresh: new tokens re-run initializeSdk, and errors are swallowed.
        if (Utils.isCardHubEnabled()) {
            val context = app.applicationContext
            requestSessions(context, { response -> onSessionsReceived(app, response) }, { error -> ignoreError(error) })
        }
    }

    fun onSessionsReceived(app: Application, response: OndotSessionsResponse) {
        initializeSdk(app, response.appToken, response.fiToken, response.domain)
    }

    /**
     * Failure sink for refreshSession; dropping the error keeps a background refresh from showing
     * anything.
     */
    fun ignoreError(response: ErrorResponse) {

    }

    fun clearSession() {
        if (isSdkAvailable()) {
            if (Utils.isCardHubEnabled()) {
                CardAppSDK.getInstance().clearCardAppSession()
            }
        }
    }

    @Synchronized
    fun getDeviceId(context: Context): String {
        // Hashes ANDROID_ID into a name-based UUID, so every call on the same device yields the
        // same identifier.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val uuid = UUID.nameUUIDFromBytes(androidId.toByteArray(Charset.forName("utf8")))
        return uuid.toString()
    }

    fun getSdkResources(resources: Resources, context: Context): Resources? = CardAppSDK.getInstance().getSDKRes(resources, context)

    fun getScreenFragment(extras: Bundle, onFragmentReady: (Fragment) -> Unit) {
        // If the parcelable is missing, onFragmentReady is never called.
        val params = extras.getParcelable<CardAppScreenParams>("sdk_screen_param")
        if (params != null) {
            val fragment = CardAppSDK.getInstance().getFragmentView(params)
            onFragmentReady(fragment)
        }
    }

    fun onNotificationReceived2(context: Context, intent: android.content.Intent, remoteMessage: Any) {
        if (isSdkAvailable()) {
            // The notification is forwarded only when the SDK exists, and the argument must be a
            // Firebase RemoteMessage or the cast throws.
            CardAppSDK.getInstance().onNotificationReceived(context, intent, remoteMessage as RemoteMessage)
        }
    }

    fun registerLifecycleCallbacks(app: Application) {
        if (Utils.isCardHubEnabled()) {
            app.registerActivityLifecycleCallbacks(CardAppActivityLifeCycleCallback())
            ProcessLifecycleOwner.get().lifecycle.addObserver(CardAppLifeCycleOwner())
        }
    }

    /**
     * Clears the SDK session and redirects to the cross-sell or login screen,
     * scheduling the logout worker when required.
     */
    fun Context.logoutAndRedirect() {
        // Clears the SDK session before navigating, so the next screen starts without a live card
        // session.
        clearSession()
        CryptoHistoricalDataListener.reset()
        if (Utils.shouldShowXSell()) {
            val intent = createLaunchIntent(this, XSellActivity::class.java)
            startActivity(intent)
        } else {
            // The logout worker waits for network. Its unique name with KEEP means repeated calls
            // add no second request while one is pending.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Server logout is scheduled only for a logged-in user, but the login screen opens
            // either way.
            if (Utils.isLoggedIn()) {
                val request = OneTimeWorkRequest.Builder(LogoutWorker::class.java)
                    .setConstraints(constraints)
                    .build()
                WorkManager.getInstance(Utils.getApplicationContext())
                    .enqueueUniqueWork("cardhub-logout", ExistingWorkPolicy.KEEP, request)
            }
            val intent = createLaunchIntent(this, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    fun requestSessions(context: Context, onSuccess: (OndotSessionsResponse) -> Unit, onFailed: (ErrorResponse) -> Unit) {
        // With no active session nothing runs and neither callback fires, so ensureSession and
        // renewSession then produce no response at all.
        if (SessionHolder.getInstance().isSessionActive()) {
            InitiateDraviDexListener(context, SessionCallback(onSuccess, context, onFailed)).execute()
        }
    }

    /**
     * Launch CardHub with user configuration + FCM token.
     */
    private fun launchCardApp(context: Context, sessionResponse: OndotSessionsResponse) {
        // Expects at least one entry in responseDataList; only the first supplies the subscriber
        // id and SSO payload.
        val firstEntry = sessionResponse.responseDataList[0]
        val userConfig = buildUserConfiguration(firstEntry.subscriberReferenceId, firstEntry.ssoPayload)

        // Update device config with FCM token
        val fcmToken = NSCoordinator.getPushToken()
        Logger.log("FCM TOKEN:: $fcmToken")
        if (fcmToken != null) {
            val deviceConfig = CardAppDeviceConfiguration.builder()
                .appIcon(R.drawable.icon)
                .deviceUniqueId(getDeviceId(context))
                .pushNotificationToken(fcmToken)
                .build()
            // The update result is ignored, so the launch proceeds whether or not the token update
            // succeeds.
            CardAppSDK.getInstance().updateDevice(context, deviceConfig) { _: CardAppResult -> }
        }

        listener?.onReady()
        SessionManager.getInstance().onCardHubOpened()

        val notifData = notificationData
        if (notifData != null) {
            CardAppSDK.getInstance().launchForNotification(context, userConfig, notifData)
        } else {
            CardAppSDK.getInstance().launch(context, userConfig)
        }
    }

    fun buildUserConfiguration(referenceId: String, ssoPayload: String): CardAppUserConfiguration =
        CardAppUserConfiguration.builder()
            .subscriberReferenceId(referenceId)
            .ssoPayload(ssoPayload)
            .build()

    fun createLaunchIntent(applicationContext: Context, cls: Class<*>): android.content.Intent {
        // NEW_TASK allows starting from an Application context, and CLEAR_TOP removes activities
        // above an existing instance of the target.
        return android.content.Intent(applicationContext, cls).also { intent ->
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("keyRestartGroup", true)
        }
    }

    // ── SessionCallback ─────────────────────────────────────────────────────

    class SessionCallback(
        private val onSuccess: (OndotSessionsResponse) -> Unit,
        private val context: Context,
        private val onFailed: (ErrorResponse) -> Unit
    ) : InitiateDraviDexListener.Callback {

        override fun onResponse(response: OndotSessionsResponse) {
            onSuccess(response)
        }

        override fun onError(response: ErrorResponse) {
            val message = response.message
            // Matches the message text by substring. On a match the user is logged out and
            // onFailed is never called for that error.
            if (message != null && message.contains("Token is invalid/expired")) {
                context.logoutAndRedirect()
            } else {
                onFailed(response)
            }
        }
    }

    // ── InitializationListener ──────────────────────────────────────────────

    class InitializationListener(private val application: Application) : CardAppSDK.CardAppInitializationListener {
        override fun onCardAppInitialized(instance: CardAppSDK) {
            instance.setCardAppStepUpAuthenticationListener { stepUpAuthCallback ->
                stepUpAuthCallback.onStepUpAuthenticationCompleted(true, "")
            }
        }

        override fun onCardAppInitializationFailed(error: CardAppError) {
            // Only this code triggers logout; other initialization failures are not acted on here.
            if (error.errorCode == 5) {
                application.logoutAndRedirect()
            }
        }
    }

    // ── SessionListener ─────────────────────────────────────────────────────

    class SessionListener(private val application: Application) : CardAppSDK.CardAppSessionListener {
        /**
         * Invoked by the SDK to renew. It fetches fresh sessions, hands back a new user
         * configuration and then refreshes the host session time. On error, the SDK callback is
         * never invoked and the listener receives the message.
         */
        override fun renewSession(callback: CardAppSDK.OnCardAppSessionCreationCallback) {
            val context = application.applicationContext
            requestSessions(context, { response ->
                val firstEntry = response.responseDataList[0]
                callback.onSessionCreated(buildUserConfiguration(firstEntry.subscriberReferenceId, firstEntry.ssoPayload))
                SessionManager.getInstance().updateSessionTime()
            }, { error ->
                listener?.onError(error.message ?: application.getString(R.string.no_data_network_error))
            })
        }

        override fun onSessionTimeout() {
            // An SDK session timeout also logs the user out of the host app.
            application.logoutAndRedirect()
        }

        override fun updateHostAppSessionTime() {
            // Keeps the host session clock in step with SDK activity.
            SessionManager.getInstance().updateSessionTime()
        }
    }
}
