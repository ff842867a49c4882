/*
 * Sends one beacon enter or exit event through the data manager and keeps a log row for it.
 * sendRequest loads the row for mLogUuid, or starts a fresh one, and appends a timestamped line.
 * It then checks, in order, that the beacon is valid and that isActiveBeacon does not report a
 * repeat. Only an event that passes both checks reaches send, which writes the outcome to the log
 * and, on success, stores the beacon with its event. tryAgain chooses the route from the send
 * method, and the Data constructor rebuilds an event from the background job's input.
 */
package com.obvora.internal.features.location.beacon.jobs

import android.content.Context
import androidx.work.Data
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.SendDataMethod
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateDebugUtils
import com.obvora.internal.features.debug.PulsateLogTag
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.altbeacon.beacon.Beacon
import java.util.UUID

/**
 * Sends one beacon enter/exit event. Events of beacons the server did not ask for, and repeats of
 * the last event sent for a beacon, are dropped. Every step is written to the event's log. A
 * DIRECT send that fails is handed to PulsateSendBeaconJob to try again in the background.
 */
internal class PulsateSendBeacon(
    private val mContext: Context,
    logUuid: String,
    private val mUuid: String,
    private val mMajor: String,
    private val mMinor: String,
    private val mEvent: String,
    private val mEventTime: Long,
    private val mSendDataMethod: SendDataMethod
) {
    /**
     * A blank log id gets a random UUID, so each event has a log key; startBackgroundJob passes
     * this same id on, so the job keeps writing to the same log row.
     */
    private val mLogUuid: String = logUuid.ifEmpty { UUID.randomUUID().toString() }

    /** The event as PulsateSendBeaconJob stored it in its input data. */
    constructor(context: Context, data: Data, sendDataMethod: SendDataMethod) : this(
        context,
        data.getString("BEACON_LOG_UUID") ?: "",
        data.getString("BEACON_UUID") ?: "",
        data.getString("BEACON_MAJOR") ?: "",
        data.getString("BEACON_MINOR") ?: "",
        data.getString("BEACON_EVENT") ?: "",
        data.getLong("BEACON_EVENT_TIME", System.currentTimeMillis()),
        sendDataMethod
    )

    private fun log(message: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, message)
    }

    fun tryAgain() {
        when (mSendDataMethod) {
            // FORCE behaves like DIRECT here: it sends at once and asks for a background job on
            // failure. The observer only logs, because the outcome is already written to the
            // beacon log inside the chain.
            SendDataMethod.DIRECT, SendDataMethod.FORCE -> sendRequest(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onComplete() {
                        log("PulsateSendBeacon - tryAgain() - onComplete()")
                    }

                    override fun onError(e: Throwable) {
                        log("PulsateSendBeacon - tryAgain() - onError() - ${e.message}")
                    }
                })
            // BACKGROUND skips the direct attempt and schedules the job at once; any other method
            // does nothing.
            SendDataMethod.BACKGROUND -> startBackgroundJob()
            else -> {}
        }
    }

    private fun startBackgroundJob() {
        log("PulsateSendBeacon - startBackgroundJob() - Sending Beacon Event immediately failed. Scheduling Job.")
        PulsateSendBeaconJob.scheduleJob(mContext, mLogUuid, mUuid, mMajor, mMinor, mEvent, mEventTime)
    }

    /**
     * Completes once the event is sent or dropped. When a direct send fails the background job is
     * scheduled (scheduleOnError); the job itself passes false and reports the failure.
     */
    fun sendRequest(scheduleOnError: Boolean): Completable {
        val dataManager = PulsateProvider.getDI().dataManager()
        return dataManager.getPulsateBeaconLog(mLogUuid)
            .onErrorResumeNext {
                Single.just(PulsateBeaconLogDBO(mUuid, mMajor, mMinor, mEvent, mEventTime, mLogUuid, "", ""))
            }
            .flatMapCompletable { beaconLog ->
                beaconLog.beaconEventDetails += "\nPulsateSendBeacon - sendRequest() - ${PulsateDebugUtils.getReadableTime(System.currentTimeMillis())}"
                // An invalid beacon is logged as "BEACON NOT VALID" and completes normally, with
                // no send and no job, so it is never retried.
                dataManager.isValidBeacon(mUuid, mMajor, mMinor).flatMapCompletable { valid ->
                    if (!valid) {
                        beaconLog.status = "BEACON NOT VALID"
                        dataManager.insertPulsateBeaconLog(beaconLog)
                        return@flatMapCompletable Completable.complete()
                    }
                    // When isActiveBeacon reports true, the event is logged as a repeat and
                    // completes without sending.
                    dataManager.isActiveBeacon(beaconLog, mUuid, mMajor, mMinor, mEvent).flatMapCompletable { repeated ->
                        if (repeated) {
                            beaconLog.status = "BEACON EVENT REPEATED"
                            dataManager.insertPulsateBeaconLog(beaconLog)
                            Completable.complete()
                        } else {
                            send(beaconLog, scheduleOnError)
                        }
                    }
                }
            }
    }

    private fun send(beaconLog: PulsateBeaconLogDBO, scheduleOnError: Boolean): Completable {
        val dataManager = PulsateProvider.getDI().dataManager()
        // Builds one Beacon from the three id strings; both the send and insertActiveBeacon use
        // it.
        val beacon = Beacon.Builder().setId1(mUuid).setId2(mMajor).setId3(mMinor).build()
        // ignoreElements drops the response body, so only completion or error decide which branch
        // below runs.
        return dataManager.sendBeaconEvent(beaconLog, beacon, mEvent)
            .ignoreElements()
            .doOnComplete {
                beaconLog.status = "BEACON EVENT SUCCESS"
                dataManager.insertPulsateBeaconLog(beaconLog)
                dataManager.insertActiveBeacon(beacon, mEvent)
            }
            .doOnError { e ->
                beaconLog.status = "BEACON EVENT FAIL"
                beaconLog.beaconEventDetails += "\nPulsateSendBeacon - error - ${e.message}"
                dataManager.insertPulsateBeaconLog(beaconLog)
                if (scheduleOnError) startBackgroundJob()
            }
    }
}
