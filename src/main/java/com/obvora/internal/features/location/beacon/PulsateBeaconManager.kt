/*
 * Keeps the AltBeacon library's monitored regions in step with the beacon list stored in the
 * database, and turns region enter and exit callbacks into beacon events sent through
 * PulsateSendBeacon. start() registers this object as the monitor notifier, starts a wildcard
 * region and requests an update through onNewBeaconsReceived. That method checks the user's
 * location and beacon flags, loads the database list, waits out a one-minute throttle and passes
 * the list to updateMonitoringBeacons, which stops stale regions and starts new ones. stop() tears
 * all of this down and cancels the coroutine scope, which start() and onNewBeaconsReceived
 * recreate on their next call. mIsManagerActive and mAllPulsateBeacons are shared between
 * coroutines on the IO dispatcher, and the list doubles as the lock for updates and stop; most
 * failures are caught per step and reported through caughtException.
 */
package com.obvora.internal.features.location.beacon

import android.app.Application

import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.location.beacon.jobs.PulsateSendBeacon
import com.obvora.internal.features.user.use_case.PulsateUserUseCases

import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await

import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.Region

/**
 * Acts as its own MonitorNotifier, so the library calls didEnterRegion, didExitRegion and
 * didDetermineStateForRegion on this instance once startMonitoringAllBeacons has registered it.
 */
class PulsateBeaconManager(
    private val mApplication: Application,
    private val mPulsateDataManager: PulsateDataManager,
    private val mPulsateUserUseCases: PulsateUserUseCases
) : MonitorNotifier {

    @JvmField
    val mAltBeaconManager: BeaconManager
    /**
     * Re-entrancy guard for logCurrentState; it is set before the dump and cleared only at the end
     * of that method's coroutine, on both the success and the failure path.
     */
    private var mIsLoggingState = false

    /**
     * Set true by start() before monitoring begins, and set false by stop() or by a failed start;
     * onNewBeaconsReceived reads it to decide whether to call start().
     */
    private var mIsManagerActive = false
    /**
     * The pending update launched by onNewBeaconsReceived; each new call cancels it, so only the
     * latest request reaches updateMonitoringBeacons.
     */
    private var mBeaconUpdateJob: Job? = null
    /**
     * Time in milliseconds of the last attempt to start a per-beacon region; it starts at 0, so
     * the first update is never throttled beyond the fixed one-second wait.
     */
    private var mLastBeaconUpdateAt: Long = 0

    /**
     * 30 000 ms of silence before the library reports an exit; foreground scans run 10 000 ms with
     * 15 000 ms between them.
     */
    private val EXIT_PERIOD: Long = TimeUnit.SECONDS.toMillis(30)
    private val FOREGROUND_BEACON_SCAN_PERIOD: Long = TimeUnit.SECONDS.toMillis(10)
    private val FOREGROUND_BETWEEN_SCAN_PERIOD: Long = TimeUnit.SECONDS.toMillis(15)

    private val BEACON_ENTER_EVENT: String = "enter"
    private val BEACON_EXIT_EVENT: String = "exit"
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Holds only the beacons newly started by the last update that found any, not every monitored
     * beacon; the same object is also the lock in updateMonitoringBeacons and stop().
     */
    private var mAllPulsateBeacons: MutableList<PulsateBeacon> = ArrayList()

    /**
     * The SupervisorJob keeps one failing child from cancelling its siblings; stop() cancels the
     * whole scope, so start() and onNewBeaconsReceived replace it when it is no longer active.
     */
    private var mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Passed to every launch here, so exceptions that escape a coroutine's own try blocks are
     * reported instead of reaching the thread's default handler.
     */
    private val mHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
        }
    }

    init {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_MANAGER,
            PulsateLogTag.PULSATE_BEACON_MANAGER,
            "constructor()"
        )

        // The library keeps one manager per application, so every instance of this class
        // configures the same shared object.
        mAltBeaconManager = BeaconManager.getInstanceForApplication(mApplication)
        // Adds a parser with three identifier fields; these become id1, id2 and id3 on detected
        // beacons and on the regions built in startMonitoringBeacon.
        mAltBeaconManager.beaconParsers.add(
            BeaconParser().setBeaconLayout(
                "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"
            )
        )

        // Applied once at construction; the exit period is set through a static call on
        // BeaconManager rather than on this instance.
        setScanPeriods(EXIT_PERIOD, FOREGROUND_BEACON_SCAN_PERIOD, FOREGROUND_BETWEEN_SCAN_PERIOD)
    }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_MANAGER,
            PulsateLogTag.PULSATE_BEACON_MONITOR,
            message
        )
    }

    private fun logState(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_MANAGER,
            PulsateLogTag.PULSATE_BEACON_MANAGER_STATE,
            message
        )
    }

    /**
     * Reports an entry for the three ids with the current time and the DIRECT send method. Only
     * IllegalArgumentException and IllegalStateException are caught; anything else thrown by
     * tryAgain propagates into the library callback.
     */
    private fun sendBeaconEnterEvent(beacon: Beacon) {
        log("sendBeaconEnterEvent - ${beacon.id1} ${beacon.id2} ${beacon.id3}")
        try {
            PulsateSendBeacon(
                mApplication,
                "",
                beacon.id1.toString(),
                beacon.id2.toString(),
                beacon.id3.toString(),
                BEACON_ENTER_EVENT,
                System.currentTimeMillis(),
                PulsateConstants.SendDataMethod.DIRECT
            ).tryAgain()
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("sendBeaconEnterEvent - Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("sendBeaconEnterEvent - Exception ${e.message}")
        }
    }

    /**
     * Mirrors sendBeaconEnterEvent but tags the event as an exit; the same two exception types are
     * caught.
     */
    private fun sendBeaconExitEvent(beacon: Beacon) {
        log("sendBeaconExitEvent - ${beacon.id1} ${beacon.id2} ${beacon.id3}")
        try {
            PulsateSendBeacon(
                mApplication,
                "",
                beacon.id1.toString(),
                beacon.id2.toString(),
                beacon.id3.toString(),
                BEACON_EXIT_EVENT,
                System.currentTimeMillis(),
                PulsateConstants.SendDataMethod.DIRECT
            ).tryAgain()
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("sendBeaconExitEvent - Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("sendBeaconExitEvent - Exception ${e.message}")
        }
    }

    private fun setScanPeriods(
        exitPeriod: Long,
        foregroundScanPeriod: Long,
        foregroundBetweenScanPeriod: Long
    ) {
        BeaconManager.setRegionExitPeriod(exitPeriod)
        mAltBeaconManager.foregroundScanPeriod = foregroundScanPeriod
        mAltBeaconManager.foregroundBetweenScanPeriod = foregroundBetweenScanPeriod
    }

    /**
     * Order matters: the notifier is registered before the region starts, so early callbacks are
     * not lost, and the update runs last. A failure of the inner update is only logged, while a
     * failure to register or start resets mIsManagerActive so a later start() can try again.
     */
    private fun startMonitoringAllBeacons() {
        log("startMonitoringAllBeacons()")

        try {
            mAltBeaconManager.addMonitorNotifier(this)
            // With all three ids null, the library treats the region as a wildcard matching any
            // beacon; its enter and exit callbacks are dropped by the null-id checks in
            // didEnterRegion and didExitRegion.
            val allBeaconsRegion = Region(
                "all-beacons-region",
                null, null, null
            )
            mAltBeaconManager.startMonitoring(allBeaconsRegion)
            try {
                // Starts the first database sync; since start() has already set mIsManagerActive,
                // the launched job will not call start() again.
                onNewBeaconsReceived()
            } catch (e: IllegalArgumentException) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                log("startMonitoringAllBeacons() Exception ${e.message}")
            } catch (e: IllegalStateException) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                log("startMonitoringAllBeacons() Exception ${e.message}")
            }
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringAllBeacons() Exception ${e.message}")
            mIsManagerActive = false
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringAllBeacons() Exception ${e.message}")
            mIsManagerActive = false
        }
    }

    /**
     * The region's uniqueId is the beacon's text, which is what updateMonitoringBeacons compares
     * against when deciding which regions to stop. The timestamp is taken before parsing, so it
     * moves even when Identifier.parse rejects the ids.
     */
    private fun startMonitoringBeacon(beacon: PulsateBeacon) {
        log("startMonitoringBeacon() $beacon")
        try {
            mLastBeaconUpdateAt = System.currentTimeMillis()
            val region = Region(
                beacon.toString(),
                Identifier.parse(beacon.uuid), Identifier.parse(beacon.major),
                Identifier.parse(beacon.minor)
            )
            mAltBeaconManager.startMonitoring(region)
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringBeacon() - Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringBeacon() - Exception ${e.message}")
        } catch (e: NullPointerException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringBeacon() - Exception ${e.message}")
        } catch (e: Exception) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringNewBeaconList() - Exception ${e.message}")
        }
    }

    /**
     * Each beacon is started on its own, and startMonitoringBeacon catches its own errors, so one
     * bad entry does not stop the rest of the list.
     */
    private fun startMonitoringNewBeaconList(newBeacons: List<PulsateBeacon>) {
        log("startMonitoringNewBeaconList()")
        log("startMonitoringNewBeaconList() - newBeacons: ${newBeacons.size}")
        try {
            newBeacons.forEach { startMonitoringBeacon(it) }
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringNewBeaconList() - Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringNewBeaconList() - Exception ${e.message}")
        } catch (e: Exception) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("startMonitoringNewBeaconList() - Exception ${e.message}")
        }
    }

    /**
     * Notifiers are removed first so no more enter or exit events reach this class while the
     * regions are torn down; the wildcard region is stopped along with the per-beacon ones.
     */
    private fun stopMonitoringAllBeacons() {
        log("stopMonitoringAllBeacons()")
        try {
            mAltBeaconManager.removeAllMonitorNotifiers()

            for (region in mAltBeaconManager.monitoredRegions) {
                stopMonitoringBeacon(region)
            }
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("stopMonitoringAllBeacons() - Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("stopMonitoringAllBeacons() - Exception ${e.message}")
        } catch (e: ArrayIndexOutOfBoundsException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("stopMonitoringAllBeacons() - Exception ${e.message}")
        }
    }

    private fun stopMonitoringBeacon(region: Region) {
        log("stopMonitoringBeacon()")
        try {
            log("stopMonitoringBeacon() $region")
            mAltBeaconManager.stopMonitoring(region)
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("stopMonitoringBeacon() - Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("stopMonitoringBeacon() - Exception ${e.message}")
        }
    }

    /**
     * Diffs the database list against the regions the library is monitoring. For example, if the
     * database holds A and B and the library monitors the wildcard, A and C, then C is stopped, A
     * is skipped and only B is started, leaving mAllPulsateBeacons as [B]. It holds the
     * mAllPulsateBeacons lock for the whole diff, so it cannot interleave with the teardown in
     * stop().
     */
    private fun updateMonitoringBeacons(pulsateBeaconDBOs: List<PulsateBeaconDBO>) {
        log("updateMonitoringBeacons")

        try {
            synchronized(mAllPulsateBeacons) {
                log("updateMonitoringBeacons - pulsateBeaconDBOs: ${pulsateBeaconDBOs.size}")

                val databaseBeaconList = ArrayList<PulsateBeacon>()
                pulsateBeaconDBOs.forEach { databaseBeaconList.add(it.toPulsateBeacon()) }

                // Regions of beacons no longer in the database are stopped. Each beacon's region was
                // started under the beacon's text; the all-beacons region has no ids.
                for (region in mAltBeaconManager.monitoredRegions) {
                    if (region.id1 != null && databaseBeaconList.none { it.toString() == region.uniqueId }) {
                        stopMonitoringBeacon(region)
                    }
                }

                // An empty database still stops every per-beacon region in the loop above before
                // this return, but mAllPulsateBeacons keeps its old contents.
                if (databaseBeaconList.isEmpty()) {
                    log("updateMonitoringBeacons - databaseBeaconList.isEmpty() - return")
                    return
                }

                val newBeaconList = ArrayList<PulsateBeacon>()

                // The labelled loop lets the inner region scan skip straight to the next database
                // beacon once a match is found; a beacon is added to newBeaconList only if no
                // region matched.
                databaseBeaconList@ for (beacon in databaseBeaconList) {
                    log("updateMonitoringBeacons - searching if beacon is already being monitored - $beacon")
                    for (region in mAltBeaconManager.monitoredRegions) {
                        // Skips the wildcard region and any region with a missing id, so only
                        // fully specified regions can count as already monitored.
                        if (region.id1 != null && region.id2 != null && region.id3 != null) {
                            val monitoredBeacon =
                                PulsateBeacon(
                                    region.id1.toString(), region.id2.toString(),
                                    region.id3.toString()
                                )
                            // This match compares PulsateBeacon values rebuilt from the region's
                            // ids, while the removal step above compares uniqueId against the
                            // beacon's text.
                            if (monitoredBeacon == beacon) {
                                log("updateMonitoringBeacons - beacon is being monitored")
                                continue@databaseBeaconList // skip to next beacon in beaconList
                            }
                        }
                    }
                    log("updateMonitoringBeacons - beacon is not being monitored")
                    newBeaconList.add(beacon)
                }

                // When every database beacon is already monitored, this returns early and
                // mAllPulsateBeacons is left unchanged.
                if (newBeaconList.isEmpty()) {
                    log("updateMonitoringBeacons - newBeaconList.isEmpty() - return")
                    return
                }

                // The list is replaced in place rather than reassigned, because the same object is
                // the lock held in this block.
                mAllPulsateBeacons.clear()
                mAllPulsateBeacons.addAll(newBeaconList)

                startMonitoringNewBeaconList(newBeaconList)

                log("updateMonitoringBeacons - getMonitoredRegions: ${mAltBeaconManager.monitoredRegions.size}")
                log("updateMonitoringBeacons - getMonitoringNotifiers: ${mAltBeaconManager.monitoringNotifiers.size}")
            }
        } catch (e: IllegalArgumentException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("updateMonitoringBeacons() Exception ${e.message}")
        } catch (e: IllegalStateException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            log("updateMonitoringBeacons() Exception ${e.message}")
        }
    }

    /**
     * Only logs the state, to both the general log and the state log; no events are sent. It is
     * also reached through the requestStateForRegion calls in logCurrentState.
     */
    override fun didDetermineStateForRegion(state: Int, region: Region) {
        val stateString = when (state) {
            MonitorNotifier.INSIDE -> {
                "INSIDE"
            }
            MonitorNotifier.OUTSIDE -> {
                "OUTSIDE"
            }
            else -> {
                "UNKNOWN"
            }
        }
        log("didDetermineStateForRegion - State: $stateString Region: $region")
        logState("didDetermineStateForRegion - $region state: $stateString")
    }

    /**
     * Regions whose ids are null, or print as "null", are ignored, which rules out the wildcard
     * region. The Beacon is built only to carry the three ids into sendBeaconEnterEvent.
     */
    override fun didEnterRegion(region: Region) {
        log("didEnterRegion - Region: $region")

        if (region.id1 == null || region.id1.toString() == "null" ||
            region.id2 == null || region.id2.toString() == "null" ||
            region.id3 == null || region.id3.toString() == "null"
        ) {
            return
        }

        val beacon = Beacon.Builder().setId1(region.id1.toString())
            .setId2(region.id2.toString()).setId3(region.id3.toString()).build()

        sendBeaconEnterEvent(beacon)
    }

    /**
     * Uses the same filter as didEnterRegion, so exits are reported only for per-beacon regions.
     */
    override fun didExitRegion(region: Region) {
        log("didExitRegion - Region: $region")

        if (region.id1 == null || region.id1.toString() == "null" ||
            region.id2 == null || region.id2.toString() == "null" ||
            region.id3 == null || region.id3.toString() == "null"
        ) {
            return
        }

        val beacon = Beacon.Builder().setId1(region.id1.toString())
            .setId2(region.id2.toString()).setId3(region.id3.toString()).build()

        sendBeaconExitEvent(beacon)
    }

    /**
     * Returns the live list, not a copy, so callers see later changes made by
     * updateMonitoringBeacons and stop().
     */
    fun getMAllPulsateBeacons(): MutableList<PulsateBeacon> {
        return mAllPulsateBeacons
    }

    fun getMApplication(): Application {
        return mApplication
    }

    /**
     * Both arguments must be non-null; the !! operator throws NullPointerException before the data
     * manager is reached.
     */
    fun insertActiveBeacon(beacon: Beacon?, event: String?) {
        mPulsateDataManager.insertActiveBeacon(beacon!!, event!!)
    }

    /**
     * Dumps the library configuration, notifiers and regions, then the user flags and the database
     * beacons, to the state log. A call made while a dump is still running returns at once.
     */
    fun logCurrentState() {
        if (mIsLoggingState) {
            return
        }
        mIsLoggingState = true

        logState("\n\n\n\n\n\n---------------------------------------------------------------------------------\n")
        logState("Manager is active ${if (mIsManagerActive) "TRUE" else "FALSE"}")
        logState("checkAvailability() - ${mAltBeaconManager.checkAvailability()}")
        logState("getBackgroundMode() - ${mAltBeaconManager.backgroundMode}")
        logState("getForegroundScanPeriod() - ${mAltBeaconManager.foregroundScanPeriod}")
        logState(
            "getForegroundBetweenScanPeriod() - ${mAltBeaconManager.foregroundBetweenScanPeriod}"
        )
        logState("getBackgroundScanPeriod() - ${mAltBeaconManager.backgroundScanPeriod}")
        logState(
            "getBackgroundBetweenScanPeriod() - ${mAltBeaconManager.backgroundBetweenScanPeriod}"
        )
        logState(
            """

     getBeaconParsers().size() - ${mAltBeaconManager.beaconParsers.size}
            """.trimIndent()
        )
        mAltBeaconManager.beaconParsers.forEach {
            logState("getBeaconParsers() - BeaconParser.getLayout() - ${it.layout}")
        }
        logState(
            """

     getMonitoringNotifiers().size() - ${mAltBeaconManager.monitoringNotifiers.size}
            """.trimIndent()
        )
        mAltBeaconManager.monitoringNotifiers.forEach {
            logState("getMonitoringNotifiers() - MonitorNotifier.getClass() - ${it.javaClass}")
        }
        logState(
            """

     getRangedRegions().size() - ${mAltBeaconManager.rangedRegions.size}
            """.trimIndent()
        )
        mAltBeaconManager.rangedRegions.forEach {
            logState("getRangedRegions() - Region.toString() - $it")
        }
        logState(
            """

     getRangingNotifiers().size() - ${mAltBeaconManager.rangingNotifiers.size}
            """.trimIndent()
        )
        mAltBeaconManager.rangingNotifiers.forEach {
            logState("getRangingNotifiers() - RangeNotifier.toString() - $it")
        }
        logState(
            """

     getMonitoredRegions().size() - ${mAltBeaconManager.monitoredRegions.size}
            """.trimIndent()
        )
        for (region in mAltBeaconManager.monitoredRegions) {
            logState("getMonitoredRegions() - Region.toString() - $region")
            // Asks the library to deliver each region's state again; the answers come back through
            // didDetermineStateForRegion and land in the same state log.
            mAltBeaconManager.requestStateForRegion(region)
        }

        // This coroutine runs on mScope, which is not recreated here, so the flag reset at the end
        // depends on the scope still being active.
        mScope.launch(mHandler) {
            try {
                val currentUserData = mPulsateUserUseCases.getUserData.invoke()
                // Both location and beacons must be enabled; otherwise the problem is logged and
                // reported, but unlike onNewBeaconsReceived nothing is stopped.
                if (!(currentUserData.isLocationEnabled && currentUserData.isBeaconEnabled)) {
                    logState(
                        "getPulsateCurrentUserData() - Location Enabled ${currentUserData.isLocationEnabled} Beacons Enabled ${currentUserData.isBeaconEnabled} - ERROR"
                    )
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager()
                        .caughtException(
                            Throwable(
                                "PulsateBeaconManager start() failed - getPulsateCurrentUserData() - Location disabled or Beacons disabled"
                            )
                        )
                    return@launch
                }
                logState("getPulsateCurrentUserData() - Location enabled and Beacons enabled")

                val snap = mPulsateDataManager.getBeaconList().await()
                if (snap.isEmpty()) {
                    logState("getBeaconList() - No beacons found in Database - ERROR")
                } else {
                    logState("getBeaconList() - Found ${snap.size} beacons in Database.")
                }
                for (beacon in snap) {
                    logState("getBeaconList() - $beacon")
                }
                logState("\n---------------------------------------------------------------------------------\n")
                mIsLoggingState = false
            } catch (e: Exception) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                logState("\n---------------------------------------------------------------------------------\n")
                mIsLoggingState = false
            }
        }
    }

    /**
     * Called both from start() and whenever the beacon list changes. Cancelling the previous job
     * collapses a burst of calls into a single update that uses the newest database contents.
     */
    fun onNewBeaconsReceived() {
        log("onNewBeaconsReceived()")
        mBeaconUpdateJob?.cancel()

        // After stop() the scope is cancelled, and a launch on it would never run.
        if (!mScope.isActive) {
            mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        }

        mBeaconUpdateJob = mScope.launch(mHandler) {
            try {
                val pulsateCurrentUserDataDBO = mPulsateUserUseCases.getUserData.invoke()
                val isLocationEnabled = pulsateCurrentUserDataDBO.isLocationEnabled
                val gpsManagerEnabled = pulsateCurrentUserDataDBO.isBeaconEnabled

                // With either flag off, all monitoring is torn down, and stop() will cancel the
                // scope this job is running in.
                if (!isLocationEnabled || !gpsManagerEnabled) {
                    stop()
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(
                        Throwable("onNewBeaconsReceived() - !isLocationEnabled || !gpsManagerEnabled")
                    )
                    return@launch
                }

                // Lets an update request bring monitoring up on its own when the manager is not
                // active.
                if (!mIsManagerActive) {
                    start()
                }

                // Awaited on the IO scheduler so the database read does not block the caller's
                // thread.
                val beaconList =
                    mPulsateDataManager.getBeaconList().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).await()

                val tempTime = System.currentTimeMillis()

                // Throttles region changes to one per minute. For example, if the last start was
                // 20 000 ms ago, the delay is 60 000 - 20 000 = 40 000 ms, and with the fixed 1000
                // ms below the update runs 41 s after the list was read.
                if (tempTime - mLastBeaconUpdateAt < 60000) {
                    val delay = 60000 - (tempTime - mLastBeaconUpdateAt)
                    log("onNewBeaconsReceived() - mLastBeaconUpdateAt was less than 1 min ago, delaying for $delay ms")
                    delay(delay)
                }

                delay(1000)

                // A newer call during either delay cancels this job, so the list read above is
                // then dropped.
                updateMonitoringBeacons(beaconList)
            } catch (e: Exception) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            }
        }
    }

    /**
     * Replaces the list object itself, which is also the object the lock is taken on in
     * updateMonitoringBeacons and stop().
     */
    fun setMAllPulsateBeacons(allPulsateBeacons: MutableList<PulsateBeacon>) {
        mAllPulsateBeacons = allPulsateBeacons
    }

    /**
     * The check and the set of mIsManagerActive happen inside the launched coroutine, so start()
     * returns before monitoring has begun.
     */
    fun start() {
        log("start()")

        if (!mScope.isActive) {
            mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        }

        mScope.launch(mHandler) {
            try {
                if (mIsManagerActive) {
                    log("start() - trying to start but is already active.")
                    return@launch
                }

                mIsManagerActive = true

                startMonitoringAllBeacons()
                log("start() - success")
            } catch (e: IllegalArgumentException) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                mIsManagerActive = false
                log("start() Exception ${e.message}")
            } catch (e: IllegalStateException) {
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                mIsManagerActive = false
                log("start() Exception ${e.message}")
            }
        }
    }

    /**
     * Teardown runs in a coroutine under the mAllPulsateBeacons lock, so it waits for any update
     * already in progress. Cancelling the scope at the end also cancels any pending update job,
     * and the next start() or onNewBeaconsReceived creates a new scope.
     */
    fun stop() {
        log("stop()")

        mScope.launch(mHandler) {
            synchronized(mAllPulsateBeacons) {
                try {
                    mIsManagerActive = false
                    mCompositeDisposable.clear()
                    getMAllPulsateBeacons().clear()
                    stopMonitoringAllBeacons()
                } catch (e: IllegalArgumentException) {
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                    log("stop() Exception ${e.message}")
                } catch (e: IllegalStateException) {
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                    log("stop() Exception ${e.message}")
                } catch (e: ArrayIndexOutOfBoundsException) {
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                    log("stopMonitoringAllBeacons() - Exception ${e.message}")
                }
                // The scope is cancelled even when teardown threw one of the caught exceptions,
                // because the call sits outside the try block.
                mScope.cancel()
            }
        }
    }
}
