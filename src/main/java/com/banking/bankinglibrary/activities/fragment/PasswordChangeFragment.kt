/*
 * Shows a password-change form built with Compose, checks the new password against regex rules
 * from the credential configuration and against its confirmation entry, and sends a change
 * request. onCreateView builds PasswordResetScreen. The screen keeps its text and validity flags
 * in remembered MutableState values that the companion helpers read and write. PasswordRules and
 * PasswordMatchIndicator work out validity again on every composition and write the flags that
 * enable the submit button. submitPasswordChange stores the new password on the fragment before
 * sending the request, so onMessageResult can save it on success. onNetworkError can show a dialog
 * whose button event reaches onConfirmationEvent only while the fragment is registered on the
 * event bus, between onResume and onPause.
 */
package com.banking.bankinglibrary.activities.fragment

import androidx.compose.material.icons.Icons

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.input.KeyboardType

import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ForgotPasswordActivity
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.events.ExitToLoginScreenEvent
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.JSON.fiConfiguration.CredentialConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.request.beans.ChangePasswordInfoObj
import com.banking.bankinglibrary.utils.EncryptionHelper
import com.banking.bankinglibrary.utils.OfferingHelper
import com.banking.bankinglibrary.utils.Utils

import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

import unnamed.MfaComposables
import unnamed.MfaSpacing
import unnamed.MfaThemeHelper

import config.access.ConfigLocator
import dialogs.ConfirmationDialogFragment
import dialogs.MessageDialogFragment
import eventbus.Subscribe
import logging.Logger
import plugins.AuthPlugin
import plugins.PluginManager
import session.SessionHolder

class PasswordChangeFragment : BaseNetworkFragment(), NetworkEventListener {
  /**
   * Set by submitPasswordChange before the request goes out and read by onMessageResult on
   * success; if it is still null then, no credentials are stored.
   */
  private var newPassword: String? = null
  /**
   * Id carried by the DialogConfirmationEvent of the expired-temporary-password dialog;
   * onConfirmationEvent ignores events with any other id.
   */
  private val confirmEvent = 1

  /**
   * One rule: the whole new password must match pattern (Matcher.matches, not find), and message
   * is the text shown beside its check icon.
   */
  data class PasswordValidator(
    val pattern: String,
    val message: String,
  )

  /**
   * Always consumes the back press by returning true, and navigates with 113 instead of the
   * default back behaviour.
   */
  override fun onBackPressed(): Boolean {
    navigate(113)
    return true
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View =
    run {
      // The cast needs the configuration to exist; a null result cannot be cast to this non-null
      // type and throws.
      val loginPageConfiguration = ConfigLocator.getConfiguration(LoginPageConfiguration::class.java) as LoginPageConfiguration
      // Resolved once per view creation for the current locale and passed as the screen's password
      // parameter, where it is the new-password hint and a format argument for the message
      // strings; the later !! needs it non-null.
      val passwordLabel =
        loginPageConfiguration.passwordLabelsMap.getStringForLocale(
          Utils.getLocale(),
        )
      val composeView = ComposeView(requireContext())
      composeView.setContent {
        MfaThemeHelper.MfaTheme {
          // The first argument hides the current-password field for temporary or migration logins;
          // submitPasswordChange then uses the session's temporary password as the old password.
          PasswordResetScreen(
            isTemporaryPasswordDisplayed(),
            getPasswordValidators2(),
            { currentPassword: String, newPassword: String ->
              submitPasswordChange(this@PasswordChangeFragment, currentPassword, newPassword)
            },
            passwordLabel!!,
          )
        }
      }
      return@run composeView
    }

  private fun onNewPasswordInput(
    newState: MutableState<String>,
    text: String,
  ) {
    setNewPasswordText(newState, text)
  }

  private fun onConfirmPasswordInput(
    confirmState: MutableState<String>,
    text: String,
  ) {
    setConfirmPasswordText(confirmState, text)
  }

  /**
   * Returns true for every first-time migration login whatever the configuration holds; otherwise
   * true only when the credential configuration has a password section with
   * isDisplayTemporaryPassword set, and false when either is null.
   */
  private fun isTemporaryPasswordDisplayed(): Boolean {
    if (SessionHolder.getInstance().isFirstTimeMigrationLogin()) {
      Logger.instance.log("First Time Migration Login, isDisplayTemporaryPassword: false")
      return true
    }

    Logger.instance.log("Not First Time Migration Login")
    val configuration = ConfigLocator.getConfiguration(CredentialConfiguration::class.java)
    return configuration?.password != null && configuration.password.isDisplayTemporaryPassword
  }

  /**
   * Reads the current and new values at click time; the confirmation is not sent because the
   * button is enabled only once it matches.
   */
  private fun onChangeSubmit(
    onConfirmPasswordChange: (String, String) -> Unit,
    currentState: MutableState<String>,
    newState: MutableState<String>,
  ) {
    onConfirmPasswordChange(getCurrentPasswordText(currentState), getNewPasswordText(newState))
  }

  @Composable
  fun PasswordResetScreen(
    hideCurrentField: Boolean,
    passwordValidators: List<PasswordValidator>,
    onConfirmPasswordChange: (String, String) -> Unit,
    password: String = "",
  ) {
    // re-usable value to track compose changes during composition, remember and access current and new passwords
    val currentPasswordState = remember { mutableStateOf("") }
    // The two validity flags below start false, so the button stays disabled until the child
    // composables report valid input.
    val newPasswordState = remember { mutableStateOf("") }
    val passwordConfirmationState = remember { mutableStateOf("") }
    val formPasswordValid = remember { mutableStateOf(false) }
    val formConfirmationValid = remember { mutableStateOf(false) }

    Column(
      modifier =
        Modifier.verticalScroll(rememberScrollState())
          .imePadding()
          .padding(MfaSpacing.medium),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      Text(
        Utils.getStringForId(R.string.change_password_message_1, password),
        style = MaterialTheme.typography.h2,
        modifier =
          Modifier.padding(
            bottom = MfaSpacing.medium,
          ),
      )
      // With no validators configured, the info text and rule list are left out, and only the
      // confirmation match gates the button.
      if (passwordValidators.isNotEmpty()) {
        Text(
          Utils.getStringForId(R.string.change_password_info, password),
          style = MaterialTheme.typography.body1,
        )

        // Receives the live new-password text, so the rule icons refresh with each keystroke.
        PasswordRules(
          passwordValidators,
          getNewPasswordText(newPasswordState),
          onPasswordValidation = { isValid: Boolean ->
            setPasswordValid(
              formPasswordValid,
              isValid,
            )
          },
        )
        Spacer(modifier = Modifier.height(MfaSpacing.medium))
      }
      if (!hideCurrentField) {
        MfaComposables.TextInputField(
          value = getCurrentPasswordText(currentPasswordState),
          hint = Utils.getStringForId(R.string.change_password_current, password),
          isPassword = true,
          onValueChange = { text: String ->
            onCurrentPasswordInput(
              currentPasswordState,
              text,
            )
          },
        )
        Spacer(modifier = Modifier.height(MfaSpacing.medium))
      }
      // Uses the locale password label as its hint.
      MfaComposables.TextInputField(
        value = getNewPasswordText(newPasswordState),
        hint = password,
        isPassword = true,
        onValueChange = { text: String -> onNewPasswordInput(newPasswordState, text) },
      )
      Spacer(modifier = Modifier.height(MfaSpacing.medium))
      MfaComposables.TextInputField(
        value = getConfirmPasswordText(passwordConfirmationState),
        hint = Utils.getStringForId(R.string.change_password_confirmation, password),
        keyboardType = KeyboardType.Password,
        isPassword = true,
        onValueChange = { text: String ->
          onConfirmPasswordInput(
            passwordConfirmationState,
            text,
          )
        },
      )
      Spacer(modifier = Modifier.height(MfaSpacing.small))
      // Compares the new password with the confirmation and writes the result into
      // formConfirmationValid.
      PasswordMatchIndicator(
        password,
        getNewPasswordText(newPasswordState),
        getConfirmPasswordText(passwordConfirmationState),
        onValidation = { isValid: Boolean ->
          setConfirmationMatched(
            formConfirmationValid,
            isValid,
          )
        },
      )
      Spacer(modifier = Modifier.weight(1F, fill = true))
      // Example: two rules, both met, and the confirmation equals the new password, so both flags
      // are true and the button is enabled; clearing the confirmation makes the match false and
      // disables it.
      Button(
        onClick = {
          onChangeSubmit(
            onConfirmPasswordChange,
            currentPasswordState,
            newPasswordState,
          )
        },
        modifier = Modifier.fillMaxWidth(),
        enabled =
          if (passwordValidators.isNotEmpty()) {
            isPasswordValid(
              formPasswordValid,
            ) && isConfirmationMatched(formConfirmationValid)
          } else {
            isConfirmationMatched(
              formConfirmationValid,
            )
          },
        colors =
          ButtonDefaults.buttonColors(
            backgroundColor = MfaThemeHelper.getExtendedColors(MaterialTheme).buttonBackground,
          ),
      ) {
        MfaComposables.ButtonLabel(modifier = Modifier.padding(MfaSpacing.small))
      }
    }
  }

  /**
   * Delivered only while registered, that is between onResume and onPause.
   */
  @Subscribe
  fun onConfirmationEvent(event: DialogConfirmationEvent) {
    if (event.eventId == confirmEvent) {
      // openForgotPassword does nothing when the URL is empty or null.
      openForgotPassword(Utils.getForgotPasswordUrl())
    }
  }

  /**
   * Chooses one of four messages from two flags; for example, forgot-login enabled and no FI
   * contact info gives the unlock-option-only text.
   */
  fun getPasswordAlertMessage(): String {
    val message: String =
      if (Utils.isForgotLoginEnabled()) {
        if (Utils.hasFiContactInfo()) {
          resources.getString(
            R.string.temporary_password_alert_message_with_unlock_and_fi_contact_info,
          )
        } else {
          resources.getString(
            R.string.temporary_password_alert_message_with_unlock_option_only,
          )
        }
      } else {
        if (Utils.hasFiContactInfo()) {
          resources.getString(R.string.temporary_password_alert_message_with_fi_contact_info_only)
        } else {
          resources.getString(R.string.temporary_password_alert_message_generic)
        }
      }
    return message
  }

  /**
   * @return password validator instances
   */
  fun getPasswordValidators2(): List<PasswordValidator> {
    val credentialConfiguration =
      ConfigLocator.getConfiguration(CredentialConfiguration::class.java)

    val validators = mutableListOf<PasswordValidator>()

    credentialConfiguration.password.passwordValidators?.forEach {
      val pattern = it.pattern
      val message = it.label.string
      validators.add(PasswordValidator(pattern, message))
    }
    return validators
  }

  /**
   * When arg1 is 2002, the change has succeeded: the new password is stored through the auth
   * plugin under the session username, the temporary password is cleared, and onPasswordChanged
   * runs. Every other result goes to the base class.
   */
  override fun onMessageResult(msg: Message) {
    if (msg.arg1 == 2002) {
      val authPlugin = PluginManager.getPlugin(AuthPlugin::class.java)
      newPassword?.let {
        authPlugin.storeCredentials(
          SessionHolder.getInstance().getUsername(),
          it,
        )
      }
      SessionHolder.getInstance().setTemporaryPassword(null)
      onPasswordChanged()
    } else {
      super.onMessageResult(msg)
    }
  }

  override fun onNetworkError(msg: Message) {
    // Looks up error details by msg.arg2. The code is uppercased with the default locale, or is
    // empty when missing, so the comparison below fails and other branches are tried.
    val errorCodeData: ErrorDataContainer? =
      SessionHolder
        .getInstance()
        .getErrorData(msg.arg2)
    val currentErrorCode =
      if (errorCodeData != null &&
        errorCodeData.errorCode != null
      ) {
        errorCodeData.errorCode.uppercase(Locale.getDefault())
      } else {
        ""
      }
    if (currentErrorCode.equals(
        Utils.getStringForId(R.string.temporary_password_expired_error_code),
        ignoreCase = true,
      )
    ) {
      // The progress indicator is dismissed before the dialog appears. The server's message for
      // the code is used, falling back to getPasswordAlertMessage when it is empty.
      dismissProgress()
      var message = getErrorMessage(currentErrorCode)
      if (TextUtils.isEmpty(message)) {
        message = getPasswordAlertMessage()
      }
      val positiveActionLabel = Utils.getStringForId(R.string.forgot_login_label)
      // Passing confirmEvent links the positive button to onConfirmationEvent, which opens
      // forgot-password.
      showAlertDialog(message!!, positiveActionLabel, confirmEvent)
    } else if (msg.arg2 == 1013) {
      val alertDialogFragment =
        MessageDialogFragment.newInstance(
          Utils.getStringForId(R.string.AlertTitle_BackendServerError),
          Utils.getStringForId(R.string.AlertMessage_BackendServerError),
          Utils.getStringForId(R.string.AlertButton_OK),
          ExitToLoginScreenEvent(),
        )
      alertDialogFragment.setCancelable(false)
      alertDialogFragment.show(
        fragmentManager!!,
        PasswordChangeFragment::class.java.name,
      )
    } else if (errorCodeData != null &&
      errorCodeData.errorCode != null &&
      errorCodeData.errorCode ==
      resources.getString(R.string.invalid_password_change_error)
    ) {
      // The remaining error codes all fall through to the base class handling.
      super.onNetworkError(msg)
    } else if (errorCodeData != null &&
      errorCodeData.errorCode != null &&
      errorCodeData.errorCode ==
      resources.getString(R.string.invalid_params_error)
    ) {
      super.onNetworkError(msg)
    } else {
      super.onNetworkError(msg)
    }
  }

  override fun onResume() {
    // Registers before super.onResume and unregisters in onPause, so dialog events arrive only
    // while the fragment is resumed.
    Utils.getEventBus().register(this)
    super.onResume()
  }

  override fun onPause() {
    Utils.getEventBus().unregister(this)
    super.onPause()
  }

  /**
   * Opens the given url in ForgotPasswordActivity, passing the offering id as a custom request header.
   */
  private fun openForgotPassword(url: String?) {
    // An empty or null URL leaves the screen unchanged.
    if (TextUtils.isEmpty(url)) {
      return
    }

    // add any needed custom headers here
    val customHeaders = HashMap<String, String>()
    // The offering id goes to the web request as a header.
    customHeaders["offering_id"] =
      OfferingHelper
        .getOfferingId()

    val intent =
      Intent(getHostActivity(), ForgotPasswordActivity::class.java)
    // The URL and header map are passed as extras under these keys.
    intent.putExtra("WEBVIEW_REQUEST_URL", url)
    intent.putExtra("KEY_WEBVIEW_REQUEST_HEADER", customHeaders)
    // If the host activity is null, no activity is started.
    getHostActivity()?.startActivity(intent)
  }

  /**
   * Presents the requested AlertDialog type.
   */
  private fun showAlertDialog(
    message: String,
    positiveActionLabel: String,
    positiveActionEvent: Int,
  ) {
    // With forgot-login enabled, the positive button uses the given label and posts
    // DialogConfirmationEvent with the given id, and a Close button is added. Otherwise there is
    // one generic button with no event, so onConfirmationEvent never fires from it.
    val builder =
      if (Utils.isForgotLoginEnabled()) {
        ConfirmationDialogFragment
          .Builder(message)
          .setTitle(
            Utils.getStringForId(
              R.string.AlertTitle_Sorry,
            ),
          ).setPositiveButton(positiveActionLabel, DialogConfirmationEvent(positiveActionEvent))
          .setNegativeButton(
            Utils.getStringForId(
              R.string.close,
            ),
            null,
          )
      } else {
        ConfirmationDialogFragment
          .Builder(message)
          .setTitle(
            Utils.getStringForId(
              R.string.AlertTitle_Sorry,
            ),
          ).setPositiveButton(
            Utils.getStringForId(
              R.string.dialog_fragment_positive_button,
            ),
            null,
          )
      }

    val alertDialog =
      builder.build()
    // The dialog is shown with LoginFragment's simple name as its tag.
    alertDialog.showDialog(fragmentManager, LoginFragment::class.java.simpleName)
  }

  @Composable
  fun PasswordRules(
    validators: List<PasswordValidator>,
    password: String,
    onPasswordValidation: (Boolean) -> Unit,
  ) {
    // Every pattern is compiled and matched again on each composition. Example: with two rules and
    // a password meeting only the first, the list is [true, false] and isAllValid is false.
    val isPasswordValidCheckList =
      validators.map { passwordValidator ->
        Pattern.compile(passwordValidator.pattern).matcher(password).matches()
      }
    val isAllValid = isPasswordValidCheckList.all { isValid: Boolean -> isValid }

    // Reports the overall result during composition, which updates formPasswordValid on the
    // calling screen.
    onPasswordValidation(isAllValid)

    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // The index matches the check list because both walk the same validator list in order; a met
      // rule shows a green check and an unmet one a red cancel icon.
      validators.forEachIndexed { itemIndex: Int, passwordValidator: PasswordValidator ->
        val isPasswordValid = (isPasswordValidCheckList[itemIndex])
        Row(
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.Start,
        ) {
          Icon(
            imageVector =
              if (isPasswordValid) {
                Icons.Filled.CheckCircle
              } else {
                Icons.Filled.Cancel
              },
            contentDescription = null,
            tint = if (isPasswordValid) Color.Green else Color.Red,
          )
          Spacer(
            modifier = Modifier.size(MfaSpacing.small),
          )
          Text(
            text = passwordValidator.message,
          )
        }
      }
    }
  }

  /**
   * Visual indicator of valid password match state.
   *
   * Note: does not evaluate passwords against pattern.
   */
  @Composable
  fun PasswordMatchIndicator(
    passwordLabel: String,
    password: String,
    confirmPassword: String,
    onValidation: (Boolean) -> Unit,
  ) {
    // Example: "" and "" give false because of the emptiness check, and "Abc1" and "Abc1" give
    // true. Rule patterns are not checked here.
    val isValid = (password == confirmPassword) && password.isNotEmpty()

    onValidation(isValid)

    Row(
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Icon(
        if (isValid) {
          Icons.Filled.CheckCircle
        } else {
          Icons.Filled.Cancel
        },
        contentDescription = null,
        tint = if (isValid) Color.Green else Color.Red,
      )
      Spacer(
        modifier =
          Modifier.size(
            MfaSpacing.small,
          ),
      )
      // The message is formatted with the locale password label.
      Text(
        Utils.getStringForId(R.string.confirm_password_match, passwordLabel),
      )
    }
  }

  companion object {
    /**
     * The companion helpers only read or write the given state holder; writing triggers
     * recomposition of whatever read it.
     */
    private fun getNewPasswordText(newPasswordState: MutableState<String>): String = newPasswordState.value

    private fun setNewPasswordText(
      newPasswordState: MutableState<String>,
      value: String,
    ) {
      newPasswordState.value = value
    }

    private fun getConfirmPasswordText(passwordConfirmationState: MutableState<String>): String = passwordConfirmationState.value

    private fun setConfirmPasswordText(
      passwordConfirmationState: MutableState<String>,
      value: String,
    ) {
      passwordConfirmationState.value = value
    }

    private fun submitPasswordChange(
      fragment: PasswordChangeFragment,
      currentPassword: String,
      newPassword: String,
    ) {
      // Recorded first so that onMessageResult can store it after the server confirms the change.
      fragment.newPassword = newPassword
      // For temporary or migration logins the current-password field is hidden and its value stays
      // empty, so the decrypted session temporary password is used instead.
      val oldPassword =
        if (fragment.isTemporaryPasswordDisplayed()) {
          EncryptionHelper.decrypt(SessionHolder.getInstance().getTemporaryPassword())
        } else {
          currentPassword
        }
      // The username is decrypted from the session before it goes into the request.
      val username = EncryptionHelper.decrypt(SessionHolder.getInstance().getUsername())
      // Sends the change; success and failure come back through onMessageResult and
      // onNetworkError.
      fragment.changePassword(
        ChangePasswordInfoObj(
          username,
          newPassword,
          oldPassword,
        ),
      )
    }

    private fun getCurrentPasswordText(currentPasswordState: MutableState<String>): String = currentPasswordState.value

    private fun onCurrentPasswordInput(
      currentPasswordState: MutableState<String>,
      text: String,
    ) {
      setCurrentPasswordText(currentPasswordState, text)
    }

    private fun isPasswordValid(
      formPasswordValid: MutableState<Boolean>,
    ): Boolean = formPasswordValid.value

    private fun setPasswordValid(
      formPasswordValid: MutableState<Boolean>,
      value: Boolean,
    ) {
      formPasswordValid.value = value
    }

    private fun isConfirmationMatched(formConfirmationValid: MutableState<Boolean>): Boolean = formConfirmationValid.value

    private fun setConfirmationMatched(
      formConfirmationValid: MutableState<Boolean>,
      value: Boolean,
    ) {
      formConfirmationValid.value = value
    }

    private fun setCurrentPasswordText(
      currentPasswordState: MutableState<String>,
      value: String,
    ) {
      currentPasswordState.value = value
    }
  }
}
