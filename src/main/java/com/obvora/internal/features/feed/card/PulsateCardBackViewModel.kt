/*
 * Records a "card_back_impression" user action for a feed card's back at most once per view model
 * instance. The insert runs on a private IO-dispatched scope, so the caller is not blocked. An
 * exception thrown inside that coroutine goes to the custom handler, which reports it to the New
 * Relic manager.
 */
package com.obvora.internal.features.feed.card

import androidx.lifecycle.ViewModel
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class PulsateCardBackViewModel : ViewModel() {

    /**
     * A SupervisorJob keeps a failed launch from cancelling the scope, so later launches on it can
     * still run.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
        }
    }

    /**
     * This is set to true before the insert is launched, so a failed insert still counts as
     * recorded and is not retried by later calls.
     */
    private var impressionRecorded = false

    override fun onCleared() {
        super.onCleared()
        impressionRecorded = false
    }

    /** Record a back card impression (id is the campaign guid) */
    fun recordImpression(pulsateFeedItem: PulsateFeedItemCard?) {
        if (!impressionRecorded) {
            impressionRecorded = true

            val useCases: PulsateUserUseCases = PulsateProvider.getDI().userUseCases()

            // Passing mHandler in the launch context sends uncaught exceptions from
            // insertUserAction to the New Relic report instead of the default handler.
            mScope.launch(mHandler) {
                useCases.insertUserAction(
                    pulsateFeedItem?.campaignGuid ?: "",
                    "card_back_impression",
                    "campaign",
                    false
                )
            }
        }
    }

}
