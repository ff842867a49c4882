package com.lannono.sdk.internal

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The data collection's device profile part: within the settings' time-out, the build's board and
 * security-patch collectors fill the payload's device profile, with the time they took.
 */
class DeviceProfileLoader(
    private val context: Context,
    private val scope: CoroutineScope,
    private val config: CollectorConfigFactory.Config,
) : ChallengeLoader() {

    override fun onStart() {}

    override fun onStop() {}

    override fun release() {}

    override suspend fun loadChallenge(activity: Activity?, payload: CollectionPayload): Deferred<CollectionPayload> =
        scope.async {
            val start = SystemClock.elapsedRealtime()
            withTimeoutOrNull(config.timeout) {
                val profile = DeviceProfile()
                profile.setBoard(BoardNameProvider(LocationBuilder()).call())
                profile.setSecurityPatch(SecurityPatchProvider(LocationBuilder()).call())
                profile.setCollectionDuration(SystemClock.elapsedRealtime() - start)
                payload.setAndroidSdkPayload(profile)
            }
            payload
        }
}
