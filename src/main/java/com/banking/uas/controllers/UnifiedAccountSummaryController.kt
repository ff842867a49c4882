/*
 * Hosts a React Native screen named "Mobile" inside an Android activity, with a loading dialog and
 * an exit confirmation around it. onCreate builds a props Bundle from the current session and
 * request header data, then starts the React application through the shared ReactInstanceManager.
 * onCreate, onResume, onPause and onDestroy are forwarded to that manager. Event bus registration
 * lasts from onStart to onStop, so the confirmation event from the exit dialog only reaches
 * onDialogConfirmation while the activity is started. After confirmation, navigateToLanding opens
 * either the cross-sell screen or the login screen.
 */
package com.banking.uas.controllers

import com.facebook.react.ReactInstanceManager
import android.annotation.SuppressLint
import android.os.Bundle
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.banking.IFSApplication
import com.banking.R
import com.banking.bankinglibrary.activities.GliaController
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.XSellActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.LoginIdFormatter
import com.banking.bankinglibrary.utils.FlagUtils
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.worker.LogoutWorker
import com.banking.home.controllers.whenReactContextReady
import com.banking.uas.ui.RNUnifiedAccountView
import session.SessionHolder
import headers.RequestHeaderData
import auth.RequestHeaderDataImpl
import timber.log.Timber
import navigation.NavigationState
import emitter.EventEmitter
import dialogs.DialogFactory
import oauth.SignatureMethodProvider
import eventbus.Subscribe
import java.lang.ref.WeakReference

/**
 * The companion's instance field holds a weak reference set in onCreate, so other code can reach
 * the live activity without keeping it from being collected.
 */
class UnifiedAccountSummaryController : IFSActivityController() {

    private var rnView: RNUnifiedAccountView? = null
    private var accountManager: ReactInstanceManager? = null
    /**
     * One tag serves both showLoadingDialog2 and dismissLoadingDialog2, so the two always find the
     * same fragment.
     */
    private val loadingDialogTag = "Loading_Dialog"

    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        // When React Native is enabled, null is passed so saved fragment state, such as an earlier
        // loading dialog, is not restored. The fresh dialog from showLoadingDialog2 is used
        // instead.
        super.onCreate(if (Utils.isReactNativeEnabled()) null else savedInstanceState)
        Utils.prepareActivity(this)
        instance = WeakReference(this)
        setupLayout(R.layout.activity_uas_page_rn, null)

        accountManager = (application as IFSApplication).reactNativeHost.reactInstanceManager

        // Without React Native the method stops here: no React view is started and no loading
        // dialog is shown.
        if (!Utils.isReactNativeEnabled()) return

        rnView = findViewById(R.id.uas_rn_view)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // With NO_ID the view no longer takes part in id-based view state saving or later
        // findViewById lookups.
        rnView?.id = View.NO_ID
        accountManager = (application as IFSApplication).reactNativeHost.reactInstanceManager

        val currentRM = accountManager
        if (currentRM != null) {
            // startReactApplication runs inside the callback given to whenReactContextReady, not
            // directly in onCreate.
            currentRM.whenReactContextReady {
                rnView?.startReactApplication(accountManager, "Mobile", buildReactProps())
            }
        }

        // The dialog cannot be cancelled by the user; it stays until dismissLoadingDialog2 removes
        // it.
        showLoadingDialog2()
    }

    override fun onDestroy() {
        super.onDestroy()
        accountManager?.onHostDestroy(this)
        rnView?.unmountReactApplication()
    }

    @Subscribe
    fun onDialogConfirmation(event: UnifiedDialogConfirmationEvent?) {
        Timber.d("onDialogConfirmation")
        // The request code 1 matches the UnifiedDialogConfirmationEvent(1) attached to the Yes
        // button in showExitConfirmation. A null event gives null here, so it is ignored.
        if (event?.requestCode == 1) {
            navigateToLanding()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the default back handling never runs. The
        // screen either closes at root or asks for confirmation.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (NavigationState.isRoot()) {
                finish()
            } else {
                showExitConfirmation()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        accountManager?.onHostPause(this)
    }

    override fun onResume() {
        super.onResume()

        accountManager?.onHostResume(this)

        actionBarWrapper.setBackButtonVisible(true)
        actionBarWrapper.setTitleVisible(false)

        // The back button is always visible, but the title shows only at the navigation root.
        if (NavigationState.isRoot()) {
            actionBarWrapper.setTitleVisible(true)
        }

        setupToolbarInsets()

        if (!Utils.isReactNativeEnabled()) return

        accountManager?.onHostResume(this)
        // When the refresh flag is set, resuming asks the React side to reload accounts and shows
        // the loading dialog again.
        if (FlagUtils.isSet(REFRESH_FLAG)) {
            emitEvent(REFRESH_FLAG)
        }
    }

    override fun onStart() {
        super.onStart()
        Timber.d("Register for events")
        Utils.getEventBus().register(this)
    }

    override fun onStop() {
        super.onStop()
        Timber.d("Deregister for events.")
        Utils.getEventBus().unregister(this)
    }

    private fun showLoadingDialog2() {
        // The fragment is looked up by tag so that calls from onCreate and emitEvent never stack a
        // second dialog. If one exists, it is only made non-cancelable again.
        val existing = supportFragmentManager.findFragmentByTag(loadingDialogTag) as DialogFragment?

        existing?.setCancelable(false)
        if (existing == null) {
            val dialog = DialogFragment(R.layout.loading_dialog_fragment)
            dialog.setCancelable(false)
            dialog.show(supportFragmentManager, loadingDialogTag)
        }
    }

    fun dismissLoadingDialog2() {
        val fragment = supportFragmentManager.findFragmentByTag(loadingDialogTag)
        if (fragment is DialogFragment) {
            fragment.dismiss()
        }
    }

    /**
     * Every key here is read by the React side as an initial prop, and the auth details are nested
     * under KEY_AUTH_INFO.
     */
    private fun buildReactProps(): Bundle {
        val session = SessionHolder.getSession()
        val companyName = session.customerContainer.let { container ->
            GliaController.displayName(container)
        }
        return Bundle().apply {
            putString(KEY_APP, APP_NAME)
            putString(KEY_FEATURE, UNIFIED_ACCOUNTS)
            putString(KEY_DISPLAY_NAME, companyName)
            putString(KEY_FICUSTOMER_ID, session.fiCustomerId)
            putBoolean(KEY_UAS_TOGGLE_STATUS, session.isUasToggleEnabled())
            putBundle(KEY_AUTH_INFO, buildAuthInfo())
            putString(KEY_PRE_LOGIN_CONFIG, session.getPreLoginConfig())
            putString(KEY_POST_LOGIN_CONFIG, session.getPostLoginConfig())
        }
    }

    /**
     * The login id, OAuth version, signature method and demo flag are set outside the try block.
     * If any getter inside it throws, the keys after it in the block are left out, and those four
     * are still present.
     */
    private fun buildAuthInfo(): Bundle {
        val customer = SessionHolder.getSession().customerContainer
        val headerData: RequestHeaderData = RequestHeaderDataImpl()
        return Bundle().apply {
            putString(
                KEY_LOGIN_ID,
                LoginIdFormatter.format(headerData.loginId())
            )
            putString(KEY_OAUTH_VERSION, OAUTH_VERSION)
            try {
                putString(KEY_OAUTH_CONSUMER_KEY, headerData.oauthConsumerKey())
                putString(KEY_OAUTH_CONSUMER_SECRET, headerData.oauthConsumerSecret())
                putString(KEY_CLIENT_APP_CODE, headerData.clientAppCode())
                putString(KEY_APP_ID, headerData.appId())
                putString(KEY_OFFERING_ID, headerData.offeringId())
                putString(KEY_SESSION_ID, headerData.getSessionId())
                putString(KEY_OAUTH_ACCESS_TOKEN, headerData.oauthAccessToken())
                putString(KEY_OAUTH_ACCESS_TOKEN_SECRET, headerData.oauthAccessTokenSecret())
                putString(KEY_USER_ID, headerData.userId())
                putString(KEY_INSTITUTION_ID, headerData.institutionId())
                putString(KEY_USER_AGENT, headerData.getUserAgent())
                putString(KEY_LOCALE, headerData.locale())
                putString(KEY_FI_ID, headerData.fiId())
                putString(KEY_APP_DIID, Utils.getString(R.string.fiid))
                putString(KEY_BASE_URL, headerData.baseUrl())

                // When no structured first name exists, the first space-separated word of the full
                // name is used. For example, "Ana Lopez" gives "Ana", and an empty name gives "".
                val firstName = customer.person?.personName?.firstName
                    ?: customer.name.split(" ")[0]
                putString(KEY_FIRST_NAME, firstName)

                putString(KEY_OAUTH_REALM, Utils.getString(R.string.service_url))
                putString(KEY_OAUTH_APP_TOKEN, headerData.oauthAppToken())

                // A missing token becomes "". The log line prints only "" or "<redacted>", so the
                // token value is never written to the log.
                val exchangeToken = SessionHolder.getSession().getExchangeToken() ?: ""
                putString(KEY_EXCHANGE_TOKEN, exchangeToken)
                Timber.d("exchange token %s", if (exchangeToken.isEmpty()) "" else "<redacted>")

                putString(KEY_APIGEE_URL, Utils.getApigeeUrl())
                putString(KEY_FI_DOMAIN_URL, Utils.getString(R.string.fi_domain))
            } catch (_: Exception) {
            }

            putString(
                KEY_OAUTH_SIGNATURE_METHOD,
                SignatureMethodProvider.getInstance().getSignatureMethod()
            )
            putBoolean(KEY_IS_DEMO_USER, Utils.isDemoUser)
        }
    }

    private fun navigateToLanding() {
        // Cross-sell takes priority. Otherwise the user is logged out and sent to login.
        if (Utils.shouldShowXSell()) {
            startActivity(createLaunchIntent(XSellActivity::class.java))
        } else {
            // The logout worker runs only once the device has a connected network.
            val request = OneTimeWorkRequest.Builder(LogoutWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()

            // KEEP leaves an already pending "uas-logout" job in place, so repeated confirmations
            // queue at most one. LoginActivity starts whether or not work was queued.
            if (Utils.isLoggedIn()) WorkManager.getInstance(Utils.getApplicationContext())
                .enqueueUniqueWork(
                    UAS_LOGOUT_WORK_MANAGER_TAG,
                    ExistingWorkPolicy.KEEP,
                    request
                )
            startActivity(createLaunchIntent(LoginActivity::class.java))
        }
    }

    private fun createLaunchIntent(cls: Class<*>): Intent {
        return Intent(applicationContext, cls).apply {
            // CLEAR_TOP brings an existing instance of the target to the front and finishes the
            // activities above it.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("keyRestartGroup", true)
        }
    }

    @SuppressLint("VisibleForTests")
    private fun emitEvent(emitterType: String) {
        showLoadingDialog2()
        // The loading dialog is shown before the event is emitted. The React context may still be
        // null if React has not started.
        EventEmitter().emit(accountManager?.currentReactContext, emitterType)
    }

    private fun showExitConfirmation() {
        val dialog = DialogFactory.newConfirmationDialog(
            Utils.getString(R.string.AlertTitle_Confirmation),
            Utils.getString(R.string.Exit_confirmation_temp),
            Utils.getString(R.string.AlertButton_Yes),
            UnifiedDialogConfirmationEvent(1),
            Utils.getString(R.string.AlertButton_No),
            null,
        )
        // Back or a touch outside closes the dialog without an event, as does No, which has a null
        // event.
        dialog.setCancelable(true)
        dialog.show(supportFragmentManager, UnifiedAccountSummaryController::class.java.name)
    }

    companion object {
        /**
         * These strings are the prop names the React application reads, so renaming any of them
         * breaks that contract.
         */
        const val KEY_APP = "app"
        const val KEY_FEATURE = "feature"
        const val KEY_DISPLAY_NAME = "displayName"
        const val KEY_FICUSTOMER_ID = "ficustomerId"
        const val KEY_UAS_TOGGLE_STATUS = "uasToggleStatus"
        const val KEY_AUTH_INFO = "authInfo"
        const val KEY_PRE_LOGIN_CONFIG = "preLoginConfig"
        const val KEY_POST_LOGIN_CONFIG = "postLoginConfig"
        const val KEY_LOGIN_ID = "loginId"
        const val KEY_OAUTH_VERSION = "oauthVersion"
        const val KEY_OAUTH_CONSUMER_KEY = "oauthConsumerKey"
        const val KEY_OAUTH_CONSUMER_SECRET = "oauthConsumerSecret"
        const val KEY_CLIENT_APP_CODE = "clientAppCode"
        const val KEY_APP_ID = "appId"
        const val KEY_OFFERING_ID = "offeringId"
        const val KEY_SESSION_ID = "sessionId"
        const val KEY_OAUTH_ACCESS_TOKEN = "oauthAccessToken"
        const val KEY_OAUTH_ACCESS_TOKEN_SECRET = "oauthAccessTokenSecret"
        const val KEY_USER_ID = "userId"
        const val KEY_INSTITUTION_ID = "institutionId"
        const val KEY_USER_AGENT = "userAgent"
        const val KEY_LOCALE = "locale"
        const val KEY_FI_ID = "fiId"
        const val KEY_APP_DIID = "appDIID"
        const val KEY_BASE_URL = "baseURL"
        const val KEY_FIRST_NAME = "firstName"
        const val KEY_OAUTH_REALM = "oauthRealm"
        const val KEY_OAUTH_APP_TOKEN = "oauthAppToken"
        const val KEY_EXCHANGE_TOKEN = "exchangeToken"
        const val KEY_APIGEE_URL = "apigeeURL"
        const val KEY_FI_DOMAIN_URL = "fiDomainUrl"
        const val KEY_OAUTH_SIGNATURE_METHOD = "oauthSignatureMethod"
        const val KEY_IS_DEMO_USER = "isDemoUser"

        const val APP_NAME = "MBA"
        const val OAUTH_VERSION = "1.0"
        const val UNIFIED_ACCOUNTS = "unifiedAccounts"
        /**
         * The unique work name lets enqueueUniqueWork in navigateToLanding recognise an existing
         * logout job.
         */
        const val UAS_LOGOUT_WORK_MANAGER_TAG = "uas-logout"

        /**
         * This is both the FlagUtils flag checked in onResume and the event name emitted to React.
         */
        const val REFRESH_FLAG = "refreshUASAccounts"

        var instance: WeakReference<UnifiedAccountSummaryController>? = null
            private set
    }
}
