package com.lannono.sdk.internal

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext
import kotlinx.coroutines.y_2
import kotlinx.coroutines.z0_2

class ProviderStateCoordinator private constructor(
    private val primaryStatus: StatusSource,
    private val secondaryStatus: StatusSource,
    private val dispatcher: CoroutineDispatcher
) : ChallengeLoader() {

    constructor(primaryStatus: StatusSource, secondaryStatus: StatusSource) :
        this(primaryStatus, secondaryStatus, z0_2.b())

    val gsonProvider = GsonProvider.getInstance()
    private val keyListener: KeyListenerHolder = gsonProvider.getKeyListenerHolder()

    override fun onStart() {
        gsonProvider.refresh()
    }

    override fun onStop() {
        gsonProvider.refresh()
    }

    override suspend fun loadChallenge(
        activity: Activity,
        session: SdkSession
    ): Deferred<SdkSession> {
        // The two sources are read one after the other, primary first. Each may suspend on the
        // dispatcher before the session is updated.
        val primary = primaryResult()
        val secondary = secondaryResult()
        session.setCallStatus(
            StatusPair(primary, secondary)
        )
        // Returns the same session that was passed in, now carrying both statuses.
        return y_2.a(session)
    }

    private suspend fun primaryResult(): StatusResult =
        StatusResult.ofValue(isPrimaryEnabled())

    private suspend fun secondaryResult(): StatusResult =
        StatusResult.ofValue(isSecondaryEnabled())

    // Queries the source on the dispatcher only while no enabled state is cached.
    private suspend fun isPrimaryEnabled(): Boolean {
        var value = keyListener.primaryEnabled
        if (!value) {
            withContext(dispatcher) {
                value = primaryStatus.fetch()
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
                value = secondaryStatus.fetch()
                keyListener.secondaryEnabled = value
            }
        }
        return value
    }
}
