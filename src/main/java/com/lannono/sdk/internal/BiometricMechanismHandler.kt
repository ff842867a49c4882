/*
 * Runs one biometric requirement from screen to result. onAuthenticate either finishes at once
 * with CREDENTIAL_CHANGED or shows a BiometricAuthFragment. onProgress shows a bind screen: the
 * biometric one when strong biometrics are usable, otherwise a no-biometrics one. A shown
 * BiometricAuthFragment calls attachTo to become wired to this handler and receive the key
 * manager. The KeyManager callbacks then each finish the requirement with one result type, while
 * errors and dismissals only offer reject options.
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

internal open class BiometricMechanismHandler @TargetApi(Build.VERSION_CODES.M) constructor(@NonNull presenter: UiPresenter, @NonNull context: Context) :
  BaseAuthPresenter(presenter), KeyManager.Callback, ResultAuthState {

  private val tag = BiometricMechanismHandler::class.java.simpleName
  /**
   * Set in init only after ServiceLocator.initialize() has run, since the locator supplies it.
   */
  private val helper: BiometricKeyManager

  init {
    ServiceLocator.initialize()
    helper = ServiceLocator.biometricHelper(context.applicationContext)
  }

  @SuppressLint("MissingPermission")
  override fun onAuthenticate(request : RequirementData) {
    super.onAuthenticate(request)

    assertPresent(request.authenticatorRequirementData)
    val challenge = request.authenticatorRequirementData!!.challengeData
    // Any key status other than 1 finishes the requirement without showing a screen.
    if (helper.keyStatus != 1)
      complete(RequirementResultType.CREDENTIAL_CHANGED)
    else {
      assertPresent(request.authenticatorRequirementData)
      // The boolean is true only when the mechanism mode is PRIMARY_BEHAVIOUR; any other mode
      // passes false.
      showScreen(BiometricAuthFragment.newInstance(
          AuthUiData.fromChallengeData(
              challenge,
              RequirementType.AUTHENTICATE
          ),
          request.authenticatorRequirementData!!.mechanismMode == MechanismMode.PRIMARY_BEHAVIOUR,
          request
      ))
    }
  }

  @SuppressLint("MissingPermission")
  override fun onProgress(request : RequirementData) {
    super.onProgress(request)
    assertPresent(request.authenticatorRequirementData)
    val challenge = request.authenticatorRequirementData!!.challengeData

    // Only BIOMETRIC_STRONG counts here, so a device with only weaker biometrics takes the
    // no-biometrics branch.
    if (BiometricManager.from(helper.context)
        .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
    ) {
      // Cancels whatever is tied to the helper's current cancellation signal before the bind
      // screen is shown.
      helper.cancellationSignal.cancel()
      assertPresent(request.authenticatorRequirementData)
      showScreen(
        BiometricAuthFragment.newInstance(
          AuthUiData.fromChallengeData(
            challenge,
            RequirementType.BIND
          ),
          request.authenticatorRequirementData!!.mechanismMode == MechanismMode.PRIMARY_BEHAVIOUR,
          request
        )
      )
    } else {
      // With no strong biometric available, this only shows a screen; the screen reports its
      // result through onResult.
      showScreen(
        NoBioFragment.newInstance(
          AuthUiData.fromChallengeData(
            challenge,
            RequirementType.BIND
          ), request
        ))
    }
  }

  /**
   * Does not complete the requirement; the user is offered reject options instead.
   */
  override fun onError() {
    showRejectOptions()
  }

  /** The no-biometrics screen's result: built as [complete] builds one, sent as it sends one. */
  override val resultBuilder get() = resultFor(RequirementResultType.FAILURE)

  override fun onResult(result: RequirementResult) = dispatch(result)

  @NonNull
  fun attachTo(screen: BiometricAuthFragment): KeyManager {
    assertPresent(helper)
    // From here on, the screen's layer callbacks reach this handler.
    screen.layerCallback = this
    return helper
  }

  override fun onCancelled() {
    // A cancelled prompt reports an unknown outcome rather than a failure.
    complete(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME)

  }

  override fun onSuccess() {
    complete(RequirementResultType.SUCCESS)

  }

  override fun onFailed() {

    complete(RequirementResultType.FAILURE)

  }

  /**
   * Gives the same result as the key-status check in onAuthenticate.
   */
  override fun onKeyInvalidated() {

    complete(RequirementResultType.CREDENTIAL_CHANGED)

  }

  override fun onDismiss() {

    showRejectOptions()
  }

  // A missing value only fails when the host app is debuggable or its info is unknown
  private fun assertPresent(value: Any?) {
    val appInfo = AppInfoHolder.applicationInfo
    if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      if (value == null) {
        throw AssertionError("Required value is null")
      }
    }
  }

}
