package com.obvora.internal.features.debug

import timber.log.Timber

import com.obvora.internal.PulsateProvider

import io.reactivex.rxjava3.core.Single

import kotlinx.coroutines.rx3.rxSingle

/**
 * Debug log flags and logging helpers.
 * @suppress
 */
object PulsateDebugLogger {

  /**
   * Toggle flag to enable logs
   * var PULSATE_TEST_MODE = true and other any flag to display logs on console
   */
  @Suppress("MemberVisibilityCanBePrivate")
  @JvmField var PULSATE_TEST_MODE = false
  /**
   * The flags are public JvmFields, so Java callers and tests can flip them at runtime. Both
   * PULSATE_TEST_MODE and MULTI_LOGIN_MODE turn on every showLog and showJobLog message, whatever
   * the per-feature flag says.
   */
  @JvmField var MULTI_LOGIN_MODE = false
  @JvmField var UNIT_TEST_MODE = false
  @JvmField var PULSATE_LOG_NETWORK = false

  // SDK Logs
  @JvmField var LOG_PULSATE = false
  @JvmField var LOG_PULSATE_MANAGER = false
  @JvmField var LOG_PULSATE_LIFECYCLE_MANAGER = false
  @JvmField var LOG_PULSATE_NEW_RELIC = false
  @JvmField var LOG_PULSATE_FEED_MANAGER = false
  @JvmField var LOG_ROOM = false
  @JvmField var LOG_PULSATE_DATA_MANAGER = false
  @JvmField var LOG_LOCATION_MANAGER = false
  @JvmField var LOG_GEOFENCE_MANAGER = false
  @JvmField var LOG_BEACON_MANAGER = false
  @JvmField var LOG_PULSATE_USER_MANAGER = false
  @JvmField var LOG_IN_APP_MANAGER = false
  @JvmField var LOG_SESSION_MANAGER = false
  @JvmField var LOG_PULSATE_ANALYTICS_MANAGER = false
  @JvmField var LOG_PULSATE_FCM = false
  @JvmField var LOG_PULSATE_FCM_MANAGER = false

  /**
   * Toggle specific logs independently, useful to debug only specific types of logs
   */
  @JvmField var LOG_INBOX_MANAGER = false
  @JvmField var LOG_GEOFENCE_EVENTS = false
  @JvmField var LOG_BEACON_EVENTS = false
  @JvmField var LOG_LOCATION_UPDATE = false

  /**
   * Builds a text snapshot in a fixed order: settings, access token, user data, then device and
   * permission state. If any step fails, the whole Single fails.
   */
  @JvmStatic
  fun createBaseState(): Single<String> {
    // One builder is shared by all steps of this call. Each subscription to the returned Single
    // appends to it again.
    val baseState = StringBuilder()
    val baseSettings =
        PulsateProvider.getDI()
            .dataManager()
            .getPulsateSettings()
            .flatMap {
              baseState.append("App ID: ${it.appId}").append("\n")
              baseState.append("App Key: ${it.apiKey}").append("\n")
              val utils = PulsateProvider.getDI().utils()
              // Single.just reads the token as soon as this lambda runs, not lazily.
              return@flatMap Single.just(utils.getApiAccessToken())
            }
            .flatMap {
              baseState.append("Access Token: $it").append("\n")
              val userUseCases = PulsateProvider.getDI().userUseCases()
              // rxSingle bridges the suspend getUserData into the Rx chain.
              return@flatMap rxSingle { userUseCases.getUserData() }
            }
            .flatMap {
              baseState.append("Alias: ${it.alias}").append("\n")
              baseState.append("Privacy: ${it.privacy}").append("\n")
              baseState.append("Pulsate Push Enabled: ${it.isPushEnabled}").append("\n")
              baseState.append("Pulsate Location Enabled: ${it.isLocationEnabled}").append("\n")

              baseState
                  .append("${PulsateDebugUtils.getSdkVersion()}")
                  .append("\n")
              baseState.append("${PulsateDebugUtils.getAppVersion()}").append("\n")
              baseState
                  .append("${PulsateDebugUtils.getMinSDK()} ${PulsateDebugUtils.getTargetSDK()}")
                  .append("\n")
              baseState.append("${PulsateDebugUtils.isNearbyPermissionGranted()}").append("\n")
              baseState.append("${PulsateDebugUtils.isLocationPermissionGranted()}").append("\n")
              baseState
                  .append("${PulsateDebugUtils.isBackgroundLocationPermissionGranted()}")
                  .append("\n")
              baseState.append("${PulsateDebugUtils.isPushPermissionGranted()}").append("\n")
              baseState.append("${PulsateDebugUtils.getBleState()}").append("\n")
              // The last line ends with a blank line, which separates the block from any text that
              // follows.
              baseState.append("${PulsateDebugUtils.getLocationState()}").append("\n\n")
              return@flatMap Single.just(baseState.toString())
            }
    return baseSettings
  }

  /**
   * Only to concat logs
   *
   * @param type Trigger log on console or not
   * @param logTag Type of log tag
   * @param message Log Message on console
   * @suppress
   */
  @JvmStatic
  fun showLog(type: Boolean, logTag: PulsateLogTag, message: String) {
    // The message is printed when its own flag is set, or when either global mode is on. Otherwise
    // it is dropped.
    when {
      type ||
          /*
           * Enable test mode or multi login mode, otherwise you will not get any logs on console
           */
          PULSATE_TEST_MODE ||
          MULTI_LOGIN_MODE -> Timber.d("${logTag.mTag} $message")
    }
  }

  /**
   * Only to concat job and Pulsate manager logs
   *
   * @param type Trigger log on console or not
   * @param logTag Type of log tag
   * @param message Log Message on console
   * @suppress
   */
  @JvmStatic
  fun showJobLog(type: Boolean, logTag: PulsateLogTag, message: String) {
    when {
      // This uses the same gating rule as showLog.
      type || PULSATE_TEST_MODE || MULTI_LOGIN_MODE -> Timber.d("${logTag.mTag} $message")
    }
  }
}
