/*
 * Runs the biometric steps of a mechanism request: it picks which screen the presenter shows and
 * turns prompt outcomes into requirement results. authenticate and bind each call the base
 * implementation first, then build the screen's AuthUiData from the roles' challenge data.
 * attachTo makes this handler the prompt screen's listener, so success, failure, credential change
 * and cancel come back here and are reported through onProgress. Error and dismissal show reject
 * options instead.
 */
package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import androidx.annotation.NonNull
import androidx.biometric.BiometricManager

import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

open class BiometricMechanismHandler @TargetApi(Build.VERSION_CODES.M) constructor(@NonNull presenter: UiPresenter, @NonNull context: Context) :
  UiMechanismHandler(presenter), BiometricAuthenticator.Listener {

  private val tag = BiometricMechanismHandler::class.java.simpleName
  private val helper: BiometricHelper

  init {
    // ServiceLocator is initialized before the helper is requested from it, and the helper is
    // given the application context rather than the context passed in.
    ServiceLocator.initialize()
    helper = ServiceLocator.biometricHelper(context.applicationContext)
  }

  @SuppressLint("MissingPermission")
  override fun authenticate(request : MechanismRequest) {
    super.authenticate(request)

    assertPresent(request.roles)
    val challenge = request.roles.challengeData
    // Any checkKey value other than 1 skips the prompt and reports CREDENTIAL_CHANGED at once.
    if (helper.checkKey() != 1)
      onProgress(resultFor(RequirementResultType.CREDENTIAL_CHANGED).requirementId)
    else {
      assertPresent(request.roles)
      // The flag passed to the prompt is true only when the roles' mode is PRIMARY_BEHAVIOUR.
      showScreen(BiometricPromptScreen.newInstance(
          AuthUiData.fromChallengeData(
              challenge,
              RequirementType.AUTHENTICATE
          ),
          request.roles.mode == MechanismMode.PRIMARY_BEHAVIOUR,
          request
      ))
    }
  }

  @SuppressLint("MissingPermission")
  override fun bind(request : MechanismRequest) {
    super.bind(request)
    assertPresent(request.roles)
    val challenge = request.roles.challengeData

    // Binding requires strong biometrics to be available; any other canAuthenticate status shows
    // the unavailable screen, which takes no primary-mode flag.
    if (BiometricManager.from(helper.context)
        .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
    ) {
      // Any operation still pending on the helper's shared cancellation signal is cancelled before
      // a new prompt is shown.
      helper.cancellationSignal.cancel()
      assertPresent(request.roles)
      showScreen(
        BiometricPromptScreen.newInstance(
          AuthUiData.fromChallengeData(
            challenge,
            RequirementType.BIND
          ),
          request.roles.mode == MechanismMode.PRIMARY_BEHAVIOUR,
          request
        )
      )
    } else {
      showScreen(
        BiometricUnavailableScreen.newInstance(
          AuthUiData.fromChallengeData(
            challenge,
            RequirementType.BIND
          ), request
        ))
    }
  }

  override fun onError() {
    showRejectOptions2()
  }

  /**
   * Links a prompt screen to this handler: the screen reports its callbacks here and uses the
   * returned shared helper as its authenticator.
   */
  @NonNull
  fun attachTo(screen: BiometricPromptScreen): BiometricAuthenticator {
    assertPresent(helper)
    screen.listener = this
    return helper
  }

  /**
   * A cancelled prompt is reported as completed with an unknown outcome, not as a failure.
   */
  override fun onCancel() {
    onProgress(resultFor(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME).requirementId)

  }

  override fun onSuccess(request : MechanismRequest) {
    onProgress(resultFor(RequirementResultType.SUCCESS).requirementId)

  }

  override fun onFailure() {

    onProgress(resultFor(RequirementResultType.FAILURE).requirementId)

  }

  override fun onCredentialChanged() {

    onProgress(resultFor(RequirementResultType.CREDENTIAL_CHANGED).requirementId)

  }

  override fun onDismiss() {

    showRejectOptions2()
  }

  // A missing value only fails when the host app is debuggable or its info is unknown
  private fun assertPresent(value: Any?) {
    val appInfo = HostApp.applicationInfo
    if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      if (value == null) {
        throw AssertionError("Required value is null")
      }
    }
  }

}
