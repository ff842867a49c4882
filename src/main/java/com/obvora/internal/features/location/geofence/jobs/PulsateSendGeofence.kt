/*
 * Sends one geofence transition, with the latitude and longitude where it fired, and keeps a log
 * row for it. sendRequest loads the row for mLogUuid, or starts a fresh one, and appends a
 * timestamped line. It then asks isActiveGeofence whether the transition repeats: a repeat is
 * logged and completed, and anything else is sent. On success the transition is stored as active
 * and the log is marked as a success. tryAgain runs this chain on the IO scheduler and schedules
 * no retry, so a failed send is only logged.
 */
package com.obvora.internal.features.location.geofence.jobs

import android.content.Context
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.SendDataMethod
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateDebugUtils
import com.obvora.internal.features.debug.PulsateLogTag
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID

/**
 * Sends one geofence transition (1 enter, 2 exit) with where it was triggered. A repeat of the
 * last transition sent for the geofence is dropped. Every step is written to the event's log.
 */
internal class PulsateSendGeofence(
    private val mContext: Context,
    logUuid: String,
    private val mGuid: String,
    private val mName: String,
    private val mTransition: Int,
    private val mEventTime: Long,
    private val mLatitude: Double,
    private val mLongitude: Double,
    private val mSendDataMethod: SendDataMethod
) {
    /**
     * A blank log id is replaced with a random UUID, so the log row always has a key.
     */
    private val mLogUuid: String = logUuid.ifEmpty { UUID.randomUUID().toString() }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT, message)
    }

    fun tryAgain() {
        // NONE sends nothing; every other method takes the same immediate path.
        if (mSendDataMethod == SendDataMethod.NONE) return
        sendRequest()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {
                    log("PulsateSendGeofence - tryAgain() - onComplete()")
                }

                override fun onError(e: Throwable) {
                    log("PulsateSendGeofence - tryAgain() - onError() - ${e.message}")
                }
            })
    }

    fun sendRequest(): Completable {
        val dataManager = PulsateProvider.getDI().dataManager()
        return dataManager.getPulsateGeofenceLog(mLogUuid)
            .onErrorResumeNext {
                // If the stored log cannot be read, a fresh row is built from this event with both
                // text fields empty, so the send still goes ahead.
                Single.just(PulsateGeofenceLogDBO(mGuid, mName, mTransition, mEventTime, mLogUuid, "", ""))
            }
            .flatMapCompletable { geofenceLog ->
                geofenceLog.geofenceEventDetails += "\nPulsateSendGeofence - sendRequest() - ${PulsateDebugUtils.getReadableTime(System.currentTimeMillis())}"
                // There is no validity check here, unlike the beacon sender; a repeat is the only
                // reason to drop a transition.
                dataManager.isActiveGeofence(geofenceLog, mGuid, mTransition).flatMapCompletable { repeated ->
                    if (repeated) {
                        geofenceLog.status = "GEOFENCE EVENT REPEATED"
                        dataManager.insertPulsateGeofenceLog(geofenceLog)
                        Completable.complete()
                    } else {
                        dataManager.sendGeofenceEvent(geofenceLog, mGuid, mTransition, mLatitude, mLongitude)
                            .ignoreElements()
                            .doOnComplete {
                                // Stores the transition as active before writing the success log,
                                // the reverse of the beacon sender's order.
                                dataManager.insertActiveGeofence(mGuid, mTransition)
                                geofenceLog.status = "GEOFENCE EVENT SUCCESS"
                                dataManager.insertPulsateGeofenceLog(geofenceLog)
                            }
                            .doOnError { e ->
                                geofenceLog.status = "GEOFENCE EVENT FAIL"
                                // The error still reaches tryAgain's onError after the log is
                                // written, and nothing is rescheduled.
                                geofenceLog.geofenceEventDetails += "\nPulsateSendGeofence - error - ${e.message}"
                                dataManager.insertPulsateGeofenceLog(geofenceLog)
                            }
                    }
                }
            }
    }
}
