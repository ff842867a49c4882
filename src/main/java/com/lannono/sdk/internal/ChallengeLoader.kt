package com.lannono.sdk.internal

import android.app.Activity
import kotlinx.coroutines.r0_2

abstract class ChallengeLoader(
) : ChallengeProvider {
  init {
    // Declared before callerData, so this runs first because initializers execute in source order.
    SdkService.Holder.instance
  }

  @JvmField val callerData: SdkLogger = ServiceLocator.getInstance().logger

  abstract suspend fun loadChallenge(activity: Activity, payload: RequestPayload): r0_2<RequestPayload>

  abstract fun release()
}
