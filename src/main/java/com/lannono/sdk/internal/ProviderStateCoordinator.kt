package com.lannono.sdk.internal

import android.app.Activity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProviderStateCoordinator private constructor(
    private val primaryStatus: CallModeCheck,
    private val secondaryStatus: CallModeCheck,
    private val dispatcher: CoroutineDispatcher
) : ChallengeLoader() {

    constructor(primaryStatus: CallModeCheck, secondaryStatus: CallModeCheck) :
        this(primaryStatus, secondaryStatus, Dispatchers.IO)

    val gsonProvider = GsonProvider.getInstance()
    private val keyListener: KeyListenerHolder = gsonProvider.getKeyListenerHolder()

    override fun onStart() {
        gsonProvider.refresh()
    }

    override fun onStop() {
        gsonProvider.refresh()
    }

    override fun release() {}

    override suspend fun loadChallenge(
        activity: Activity?,
        session: CollectionPayload
    ): Deferred<CollectionPayload> {
        // The two sources are read one after the other, primary first. Each may suspend on the
        // dispatcher before the session is updated.
        val primary = primaryResult()
        val secondary = secondaryResult()
        session.setCallStatus(
            CallStatus(primary, secondary)
        )
        // Returns the same session that was passed in, now carrying both statuses.
        return CompletableDeferred(session)
    }

    private suspend fun primaryResult(): CallStatusFlag =
        CallStatusFlag.ofValue(isPrimaryEnabled())

    private suspend fun secondaryResult(): CallStatusFlag =
        CallStatusFlag.ofValue(isSecondaryEnabled())

    // Queries the source on the dispatcher only while no enabled state is cached.
    private suspend fun isPrimaryEnabled(): Boolean {
        var value = keyListener.primaryEnabled
        if (!value) {
            withContext(dispatcher) {
                value = primaryStatus.isAudioInCallMode()
                keyListener.primaryEnabled = value
            }
        }
        return value
    }

    /**
     * Only true is kept in the holder. A disabled source is fetched again on every load, while an
     * enabled one is never fetched again here.
     */
    private suspend fun isSecondaryEnabled(): Boolean {
        var value = keyListener.secondaryEnabled
        if (!value) {
            withContext(dispatcher) {
                value = secondaryStatus.isAudioInCallMode()
                keyListener.secondaryEnabled = value
            }
        }
        return value
    }
}
