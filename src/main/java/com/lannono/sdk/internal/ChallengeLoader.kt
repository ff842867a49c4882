/*
 * Base for challenge loaders; constructing one touches the registry holder and caches the
 * locator's logger, and subclasses supply loadChallenge and release.
 */
package com.lannono.sdk.internal

import android.app.Activity
import kotlinx.coroutines.Deferred

abstract class ChallengeLoader(
) : ChallengeProvider {
  init {
    ServiceRegistry.Holder.INSTANCE
  }

  @JvmField val callerData: SdkLogger = ServiceLocator.getInstance().logger

  abstract suspend fun loadChallenge(activity: Activity?, payload: CollectionPayload): Deferred<CollectionPayload>

  abstract fun release()
}
