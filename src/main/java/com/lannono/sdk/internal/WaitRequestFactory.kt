package com.lannono.sdk.internal

import io.reactivex.Completable
import io.reactivex.CompletableSource

/**
 * The requests a wait handler makes: one poll of whether the action on the other device is done
 * (it completes when it is, and fails otherwise), and the request for another method.
 */
interface WaitRequestFactory {
    fun createPollingRequest(pollingKey: String, pollingData: String, listener: ResultCallback?): CompletableSource

    fun submitAndTrack(event: String, tag: String, listener: ResultCallback?): Completable
}
