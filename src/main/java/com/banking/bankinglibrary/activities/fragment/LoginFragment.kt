package com.banking.bankinglibrary.activities.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.lightColors
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import app.support.ApiErrorConverter
import app.support.AuthState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.banking.bankinglibrary.model.datacontainer.CustomerContainer
import com.banking.bankinglibrary.utils.EncryptionHelper
import plugins.AuthPlugin
import plugins.PluginManager
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.utils.AccessTokenHandler
import com.banking.bankinglibrary.login.MessageOfDayBottomSheet
import com.banking.core.commands.LoginCommand
import com.banking.core.network.ServiceClient
import com.banking.core.models.request.LoginRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LoginResponseModel
import com.obvora.external.pulsate.factory.PulsateFactory
import g8.SessionHolder
import x5.AnalyticsTracker
import com.banking.bankinglibrary.controller.BaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import com.banking.bankinglibrary.utils.Preferences
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.utils.getBooleanPreference
import config.access.ConfigLocator
import unnamed.Dimens

/**
 * The login screen: the username/password form of LoginScreenContent inside the bottom sheet that
 * shows the message of the day. A remembered username is filled in masked. Logging in asks the
 * bank service (LoginCommand) and, once signed in, moves on to the landing page.
 */
class LoginFragment : BaseFragment(), LoginCommand.LoginListener {
    private val usernameState = mutableStateOf("")
    private val usernameMaskedState = mutableStateOf(false)
    private val clearIconVisibleState = mutableStateOf(false)

    var enteredUserName by usernameState
    var password by mutableStateOf("")
    var isSaveUsername by mutableStateOf(false)
    var isBiometricLogin by mutableStateOf(false)
    var showWelcomePages by mutableStateOf(true)

    /** Opened by the launcher, the pre-login screen comes before the form. */
    var showPreLogin by mutableStateOf(false)

    /** "MASKED" or "VISIBLE". */
    var showPasswordState by mutableStateOf("MASKED")

    val showClearUsername: Boolean
        get() = enteredUserName.isNotEmpty()

    private var errorMessage by mutableStateOf<String?>(null)

    companion object {
        const val KEY_SAVED_USERNAME = "SAVED_USERNAME"

        fun clearIconVisibleState(fragment: LoginFragment): MutableState<Boolean> = fragment.clearIconVisibleState

        fun usernameMaskedState(fragment: LoginFragment): MutableState<Boolean> = fragment.usernameMaskedState

        fun usernameState(fragment: LoginFragment): MutableState<String> = fragment.usernameState

        /**
         * A username is sent only when it is not blank and has no spaces inside.
         */
        fun onUsernameValidate(username: String): Boolean = username.isNotBlank() && username.trim().none { it.isWhitespace() }

        /**
         * While the remembered username is masked, keys other than backspace are ignored.
         */
        fun handleUsernameKeyEvent(fragment: LoginFragment, keyEvent: android.view.KeyEvent): Boolean =
            fragment.usernameMaskedState.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val saved = Preferences.getString(KEY_SAVED_USERNAME)
        if (saved != null) {
            enteredUserName = saved
            usernameMaskedState.value = true
            isSaveUsername = true
        }
        showWelcomePages = !getBooleanPreference("isInteractedWithLoginMessage")
        // The biometric button is offered when credentials are kept for this device.
        isBiometricLogin = PluginManager.getPlugin(AuthPlugin::class.java).hasCredentials()
        showPreLogin = savedInstanceState == null && requireActivity().intent.action == Intent.ACTION_MAIN
        // Opened over another screen (not as the task's first), the form can be closed.
        clearIconVisibleState.value = !requireActivity().isTaskRoot
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme(colors = lightColors(primary = colorResource(R.color.primary_color))) {
                    LoginScreen()
                }
            }
        }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun LoginScreen() {
        val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
        val scope = rememberCoroutineScope()
        val configuration = ConfigLocator.getConfiguration(LoginPageConfiguration::class.java)
        val messageOfTheDayText = Utils.getStringById(R.string.login_message_of_the_day_text)
        if (showPreLogin) {
            MessageOfDayBottomSheet(
                signupButtonLabel = Utils.getStringById(R.string.pre_login_sign_up_label),
                loginButtonLabel = Utils.getStringById(R.string.login_button_label),
                title = Utils.getStringById(R.string.login_message_of_the_day),
                details = messageOfTheDayText,
                signUpButtonClicked = { onSecondaryLinkClick(ServiceClient.baseUrl(requireContext()) + Utils.getStringById(R.string.sign_up_path)) },
                loginButtonClicked = { showPreLogin = false }
            )
            return
        }
        ModalBottomSheetLayout(
            sheetContent = { Text(text = messageOfTheDayText, modifier = Modifier.padding(Dimens.spacingMedium)) },
            sheetState = sheetState
        ) {
            LoginScreenContent(
                rememberScrollState(),
                this,
                Utils.getStringById(R.string.login_message_of_the_day),
                messageOfTheDayText,
                scope,
                sheetState,
                resources.getBoolean(R.bool.login_show_locations),
                Utils.getStringById(R.string.login_username_label),
                configuration,
                Utils.getStringById(R.string.login_password_label),
                configuration.isRememberUsernameEnabled,
                Utils.getStringById(R.string.login_remember_me_label),
                Utils.getStringById(R.string.forgot_login_label),
                Utils.getStringById(R.string.login_button_label)
            )()
        }
    }

    /**
     * Shown between the logo and the username: why the user is back here (session timed out) or
     * what went wrong with the last attempt.
     */
    @Composable
    fun renderHeader() {
        val message = errorMessage
            ?: if (requireActivity().intent.getBooleanExtra("timeout", false)) Utils.getStringById(R.string.AlertMessage_InActivity) else null
        if (message != null) {
            Text(text = message, color = colorResource(R.color.error_text_color), style = MaterialTheme.typography.body2)
        }
    }

    @Composable
    fun ClearIcon() {
        if (clearIconVisibleState.value) {
            IconButton(onClick = { onClearIconClick() }) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = Utils.getStringById(R.string.close))
            }
        }
    }

    fun onClearIconClick() {
        requireActivity().finish()
    }

    fun onClearUsername() {
        enteredUserName = ""
        usernameMaskedState.value = false
    }

    /**
     * Enter in the password field logs in.
     */
    fun onPreviewKeyEvent(event: KeyEvent): Boolean {
        if (event.key == Key.Enter && event.type == KeyEventType.KeyUp) {
            onLoginClick()
            return true
        }
        return false
    }

    fun onSecondaryLinkClick(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** A biometric check passed: signs in with the credentials kept for this device. */
    fun onBiometricAuthenticated() {
        val credentials = PluginManager.getPlugin(AuthPlugin::class.java).credentials ?: return
        enteredUserName = credentials[0]
        password = credentials[1]
        onLoginClick()
    }

    fun onLoginClick() {
        val username = enteredUserName.trim()
        errorMessage = when {
            !onUsernameValidate(username) -> Utils.getStringById(R.string.login_username_required)
            password.isEmpty() -> Utils.getStringById(R.string.login_password_required)
            else -> null
        }
        if (errorMessage != null) return
        if (isSaveUsername) Preferences.putString(KEY_SAVED_USERNAME, username) else Preferences.remove(KEY_SAVED_USERNAME)
        (activity as IFSActivityController).showLoadingDialog()
        LoginCommand(requireContext().applicationContext, LoginRequestBody(username, password), this).execute()
    }

    /**
     * The session is set up (login status, user, token, token keep-alive) and the landing page
     * replaces the login screen. Called on a network thread.
     */
    override fun onLoginSuccess(response: LoginResponseModel?) {
        val host = activity as LoginActivity? ?: return
        host.runOnUiThread {
            host.dismissLoadingDialog()
            val userName = response?.userName ?: enteredUserName.trim()
            val holder = SessionHolder.getInstance()
            holder.setUserName(userName)
            // The messaging SDK's session is the signed-in user's.
            PulsateFactory.getInstance().startPulsateSessionForAlias(userName, null)
            PulsateFactory.getInstance().setBadgeUpdateListener(MessagesFragment.unreadCountListener())
            holder.setSessionState(true)
            session.SessionHolder.getInstance().setUsername(EncryptionHelper.encrypt(userName))
            session.SessionHolder.getSession().customerContainer = CustomerContainer(response?.displayName.orEmpty(), null, null)
            // Read by ConfigurationLookup, section by section.
            session.SessionHolder.getInstance().setValue(UserConfigurationDataContainer::class.java.name, response?.userConfiguration)
            AuthState.token = ApiErrorConverter.authorizationToken
            AuthState.update(true, false)
            holder.setLoginStatus(true)
            Utils.setSessionActive(true)
            AccessTokenHandler.startTimer()
            AnalyticsTracker.trackEvent(IfsAppEvent.LOGIN)
            host.displayName = response?.displayName
            // Remembered users may sign in again with a biometric (BiometricLoginFragment).
            val authPlugin = PluginManager.getPlugin(AuthPlugin::class.java)
            if (isSaveUsername) authPlugin.storeCredentials(EncryptionHelper.encrypt(userName), password) else authPlugin.clearCredentials()
            if (response?.isTemporaryPassword == true) {
                // The bank-issued password must be replaced first; PasswordChangeFragment sends it
                // as the old one. The form's fields must not take the focus back while it is removed.
                session.SessionHolder.getInstance().setTemporaryPassword(EncryptionHelper.encrypt(password))
                (view as ViewGroup?)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                host.showFragment(PasswordChangeFragment(), R.id.dynamic_content, false)
            } else {
                password = ""
                host.openLandingPage()
            }
        }
    }

    /**
     * The service's own message is shown above the form; the password is cleared.
     */
    override fun onLoginError(response: ErrorResponse) {
        val host = activity as IFSActivityController? ?: return
        host.runOnUiThread {
            host.dismissLoadingDialog()
            password = ""
            errorMessage = response.localizedMessage?.takeIf { it.isNotEmpty() }
                ?: response.message?.takeIf { it.isNotEmpty() }
                ?: Utils.getStringById(R.string.login_service_unavailable)
        }
    }
}
