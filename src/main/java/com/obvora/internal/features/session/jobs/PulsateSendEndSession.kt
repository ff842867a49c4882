/*
 * Sends the end-of-session update and decides what happens when that send fails. sendRequest wraps
 * the data manager's end-session call in a lazy Completable. On success, or on an error with a
 * recognised message, it raises the session-end lifecycle event. tryAgain picks a path by the
 * SendDataMethod given at construction: DIRECT sends now and on failure falls back to a new
 * BACKGROUND instance. BACKGROUND schedules PulsateEndSessionJob, FORCE sends once without
 * fallback, and any other method does nothing.
 */
package com.obvora.internal.features.session.jobs

import android.content.Context

import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.SendDataMethod
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.lifecycle.events.PulsateSessionEvent.OnPulsateSessionEnd

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observer

import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Sends the end of the session and retries according to the send method.
 */
internal class PulsateSendEndSession(
    private val mContext: Context,
    private val mSendDataMethod: SendDataMethod,
) {

    /**
     * Example: with DIRECT, a network error reaches onError in sendDirectRequest, which builds a
     * BACKGROUND instance whose tryAgain schedules the job. The job then calls sendRequest once
     * more using NONE, so the chain of retries ends there.
     */
    fun tryAgain() {
        when (mSendDataMethod) {
            SendDataMethod.BACKGROUND ->
                startBackgroundJob()
            SendDataMethod.DIRECT ->
                sendDirectRequest()
            // Unlike DIRECT, this path only logs errors and never schedules a background job.
            SendDataMethod.FORCE -> {
                sendRequest().subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onComplete() {
                            PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_SESSION_MANAGER,
                                PulsateLogTag.PULSATE_SESSION_MANAGER,
                                "PulsateSendEndSession - sendDirectRequest() - onComplete()"
                            )
                        }

                        override fun onError(e: Throwable) {
                            PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_SESSION_MANAGER,
                                PulsateLogTag.PULSATE_SESSION_MANAGER,
                                "PulsateSendEndSession - sendDirectRequest() - onError() - ${e.message}"
                            )
                        }
                    })
            }
            else -> {
                //do nothing. Do not retry.
            }
        }
    }

    private fun sendDirectRequest() {
        sendRequest().subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {
                    PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_SESSION_MANAGER,
                        PulsateLogTag.PULSATE_SESSION_MANAGER,
                        "PulsateSendEndSession - sendDirectRequest() - onComplete()"
                    )
                }

                override fun onError(e: Throwable) {
                    PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_SESSION_MANAGER,
                        PulsateLogTag.PULSATE_SESSION_MANAGER,
                        "PulsateSendEndSession - sendDirectRequest() - onError() - ${e.message}"
                    )
                    // A new instance is built because this one is fixed to DIRECT. Calling
                    // tryAgain on the BACKGROUND copy leads to startBackgroundJob.
                    PulsateSendEndSession(
                        mContext,
                        SendDataMethod.BACKGROUND
                    ).tryAgain()
                }
            })
    }

    private fun startBackgroundJob() {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_SESSION_MANAGER,
            PulsateLogTag.PULSATE_SESSION_MANAGER,
            "PulsateSendEndSession - startBackgroundJob()" +
                    " - Sending Beacon Event immediately failed. Scheduling Job."
        )
        // The job is enqueued as unique work with REPLACE, so repeated failures leave one pending
        // job under that name instead of piling up.
        PulsateEndSessionJob.scheduleJob(mContext)
    }

    fun sendRequest(): Completable {
        // Completable.create defers this body until subscription. Each subscriber therefore
        // triggers its own endSessionUpdateData call, and the DI lookups below run at that moment
        // rather than when sendRequest is called.
        return Completable.create { emitter ->

            PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_SESSION_MANAGER,
                PulsateLogTag.PULSATE_SESSION_MANAGER,
                "PulsateSendEndSession - sendRequest()"
            )

            val dataManager = PulsateProvider.getDI().dataManager()
            val mPulsateLifecycleManager = PulsateProvider.getDI().pulsateLifecycleManager()
            dataManager.endSessionUpdateData()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(dummy: Any) {

                    }

                    override fun onComplete() {
                        PulsateDebugLogger.showLog(
                            PulsateDebugLogger.LOG_GEOFENCE_EVENTS,
                            PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                            "PulsateSendGeofence - sendRequest()" +
                                    " - sendGeofenceEvent() - onComplete()"
                        )
                        // The emitter is completed first. Then the session-end event is sent with
                        // true, marking a successful upload.
                        emitter.onComplete()
                        mPulsateLifecycleManager.onPulsateSessionEvent(
                            OnPulsateSessionEnd(true)
                        )
                    }

                    override fun onError(e: Throwable) {
                        // An error whose message starts with "Pulsate Error" counts as final: the
                        // Completable completes, so callers do not retry, and the end event
                        // carries false. With a null message the ?. call yields null, which is not
                        // true, so that error is passed to the emitter like any other.
                        if (e.message?.startsWith("Pulsate Error") == true) {
                            //If Pulsate Errors, it is ok to terminate the end session
                            emitter.onComplete()
                            mPulsateLifecycleManager.onPulsateSessionEvent(
                                OnPulsateSessionEnd(
                                    false
                                )
                            )
                        } else
                            emitter.onError(e)

                    }
                })
        }
    }
}
