package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import io.reactivex.Completable
import io.reactivex.CompletableSource

/**
 * The services of a session: the gateway's clients, the state its repositories share, the stored configuration;
 * it makes the requests of a wait (the wait handler's [WaitRequestFactoryCreator]).
 */
internal class ServiceModule(
    val apiClients: DeliveryMode,
    val requestContext: RequestContext,
    val configurationStore: ConfigurationStore
) : WaitRequestFactoryCreator {

    fun deviceDescriptor(): DeviceInfo = ServiceLocator.getInstance().deviceInfo

    fun createSubmissionTracker(controller: AuthFlowController?, presenter: AuthUiPresenter) = SubmissionTracker(controller, presenter)

    /**
     * A poll asks the gateway for the actions of the transaction waited on (the subscriber's, by its id) and
     * completes once they come back; the request for another method asks for the transaction's alternative.
     */
    override fun createSession(aroSchema: AroSchema, navigator: UiPresenter): WaitRequestFactory {
        val api = apiClients.requireApiClient()!!.create(TransactionApi::class.java)
        return object : WaitRequestFactory {
            override fun createPollingRequest(pollingKey: String, pollingData: String, listener: ResultCallback?): CompletableSource =
                api.fetchActions(pollingKey, pollingData).ignoreElement()

            override fun submitAndTrack(event: String, tag: String, listener: ResultCallback?): Completable =
                api.fetchAlternative(event, tag).ignoreElement()
        }
    }
}
