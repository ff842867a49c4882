/*
 * Keeps device geofences registered around the user's latest location and turns geofence
 * transitions into outgoing triggers. start() marks the manager active and calls
 * updateGeofences(), which reads the user's location and geofence settings and either starts
 * location updates or calls stop(). Fixes from the last-known sources and from the fused provider
 * go through handleLocationUpdate(), which stores them, may start one get-data request, and
 * rebuilds geofences on the first fix or after a move of more than 1000 m. prepareGeofenceList()
 * loads the stored geofences, keeps the nearest ones, removes every registration made through the
 * shared PendingIntent and then adds the new set. stop() cancels the coroutine scope, and the next
 * start() replaces it.
 */
package com.obvora.internal.features.location.geofence

import android.annotation.SuppressLint
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Looper

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.model.session.PulsateGetData
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO
import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.location.geofence.jobs.PulsateSendGeofence
import com.obvora.internal.features.session.PulsateSessionManagerPrivate
import com.obvora.internal.util.PulsateDeviceUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle

import java.util.concurrent.TimeUnit

/**
 * One instance owns the geofencing and fused location clients. Its lifecycle is start() and
 * stop(), and geofences reach the system only through prepareGeofenceList().
 */
class PulsateGeofenceManager(
    val mApplication: Application,
    val mPulsateDataManager: PulsateDataManager
) {

    /**
     * Holds the get-data subscriptions and the user-data query of logCurrentState(). stop() clears
     * it, which disposes any of these that are still running.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Holds only the pending stored-geofence query. prepareGeofenceList() clears it before each
     * new query, so an older query's result cannot register its geofences after a newer one.
     * stop() clears it too.
     */
    private val mGetAllGeofencesDisposable = CompositeDisposable()

    /**
     * Set by start() under the instance lock and cleared by stop(). While it is false,
     * startLocationUpdates() keeps polling instead of requesting updates.
     */
    private var mIsManagerActive = false

    /**
     * The 60-second retry loop of startLocationUpdates(). A non-null, undisposed value means a
     * loop is already running.
     */
    private var mStartLocationUpdatesInterval: Disposable? = null

    private var mLastLocationInterval: Disposable? = null

    /**
     * Reference point for the 1000 m rebuild check and the accuracy filter. Only live fixes are
     * stored here, and updateGeofences() resets it to null so the next fix forces a rebuild.
     */
    private var mLastKnownLocation: Location? = null

    /**
     * Set while logCurrentState() is dumping. It is cleared in that method's final callbacks and
     * by stop().
     */
    private var mIsLoggingState = false

    /**
     * Every stored geofence after conversion. It is replaced in createGeofenceLists() under its
     * own monitor.
     */
    val mAllPulsateGeofenceList = mutableListOf<PulsateGeofence>()
    /**
     * The nearest subset that is actually registered. It is replaced under its own monitor, nested
     * inside the lock of the full list, so readers should synchronize on it, as logCurrentState()
     * does.
     */
    val mPulsateGeofenceList = mutableListOf<PulsateGeofence>()

    /**
     * Uses the IO dispatcher with a SupervisorJob, so one failing launch does not cancel the
     * others. It is a var because stop() cancels it and start() builds a new one.
     */
    private var mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Any exception thrown in a coroutine launched with this handler is reported through the
     * provider's New Relic manager instead of propagating.
     */
    private val mHandler = CoroutineExceptionHandler { _, throwable ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
    }

    init {
        log("PulsateGeofenceManager - init")
    }

    /**
     * Receives each raw geofencing event before this class processes it. It may be null.
     */
    private var mGeofenceListener: IPulsateGeofenceListener? = null

    private val mGeofencingClient: GeofencingClient =
        LocationServices.getGeofencingClient(mApplication)

    private val mFusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(mApplication)

    /**
     * Cache behind geofencePendingIntent. It stays null until the getter first runs.
     */
    private var mGeofencePendingIntent: PendingIntent? = null

    /**
     * Seeds the flow with the best cached location. It passes isFromCache = true, so the fix can
     * trigger a geofence rebuild but never becomes mLastKnownLocation and never starts a get-data
     * request.
     */
    private fun checkLastLocation() {
        getLastLocation().subscribe(object : SingleObserver<Location> {
            override fun onSuccess(location: Location) {
                // The provider "null" is the fallback that getLastLocation() emits when no source
                // yields a location, so that value is treated as no location.
                if (location.provider != "null") {
                    logLocation("PulsateGeofenceManager - checkLastLocation() - lastLocation - $location")
                    handleLocationUpdate(location, true)
                } else
                    logLocation("PulsateGeofenceManager - checkLastLocation() - lastLocation - location returned is null - ERROR")
            }

            override fun onSubscribe(d: Disposable) {}

            override fun onError(e: Throwable) {
                logLocation("PulsateGeofenceManager - checkLastLocation() - lastLocation - Failed - ERROR")
                logLocation("PulsateGeofenceManager - checkLastLocation() - lastLocation - Failed - Exception - ${e.message}")
            }
        })
    }

    /**
     * Builds the intent once and reuses it, with the same receiver and request code 0.
     * removeGeofences() in prepareGeofenceList() and stop() therefore matches the intent that
     * addGeofences() registered. API 31 and up requires an explicit mutability flag. The mutable
     * flag lets location services add the transition data to the broadcast.
     */
    private val geofencePendingIntent: PendingIntent
        get() {
            if (mGeofencePendingIntent != null)
                return mGeofencePendingIntent!!

            val intent = Intent(mApplication, PulsateGeofenceTransitionsReceiver::class.java)
            intent.putExtra("GEOFENCE_TYPE", "GEOFENCE")
            mGeofencePendingIntent =
                if (Build.VERSION.SDK_INT >= 31) PendingIntent.getBroadcast(mApplication, 0, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                else PendingIntent.getBroadcast(mApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            return mGeofencePendingIntent!!
        }

    /**
     * With INITIAL_TRIGGER_ENTER, a geofence the device is already inside fires an enter
     * transition as soon as it is added.
     */
    private fun getGeofencingRequest(geofences: List<Geofence>): GeofencingRequest {
        val builder = GeofencingRequest.Builder()

        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)

        builder.addGeofences(geofences)

        return builder.build()
    }

    /**
     * The second source in getLastLocation(). Only latitude and longitude are copied into a
     * Location with provider "Database". A query error completes the stream empty rather than
     * failing it, so the concat chain moves on to the in-memory source.
     */
    private fun getLastDatabaseLocation(): Observable<Location> {
        return Observable.create { emitter ->
            mPulsateDataManager.getLastLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<PulsateLastLocationDBO> {
                    override fun onSuccess(pulsateLastLocationDBO: PulsateLastLocationDBO) {
                        // Accuracy is left unset, so Location reports 0. A database fix therefore
                        // always passes the 250 m accuracy filter in handleLocationUpdate().
                        val location = Location("Database")
                        location.latitude = pulsateLastLocationDBO.latitude
                        location.longitude = pulsateLastLocationDBO.longitude

                        emitter.onNext(location)
                        emitter.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {}

                    override fun onError(e: Throwable) {
                        emitter.onComplete()
                    }
                })
        }
    }

    /**
     * The first source in getLastLocation(). It completes empty when location permission is
     * missing. A failed or cancelled task errors the stream, and concat then ends
     * getLastLocation() with that error instead of falling back to the database or memory.
     */
    @SuppressLint("MissingPermission")
    private fun getLastFusedLocation(): Observable<Location> {
        return Observable.create { emitter ->
            if (mFusedLocationClient != null) {
                if (!PulsateDeviceUtils.isLocationPermissionGranted()) {
                    emitter.onComplete()
                    return@create
                }

                mFusedLocationClient.lastLocation
                    .addOnSuccessListener { location ->
                        if (location != null)
                            emitter.onNext(location)
                        // A null last fix ends this source empty, so concat moves on to the next
                        // source.
                        emitter.onComplete()
                    }
                    .addOnFailureListener { e: Exception -> emitter.tryOnError(e) }
                    .addOnCanceledListener { emitter.tryOnError(Throwable("mFusedLocationClient.getLastLocation() onCancel() callback!")) }
            } else
                emitter.tryOnError(Throwable("mFusedLocationClient is null"))
        }
    }

    /**
     * The last fallback: it emits the in-memory reference fix, or completes empty while none has
     * been stored.
     */
    private fun getLastManagerLocation(): Observable<Location> {
        return Observable.create { emitter ->
            if (mLastKnownLocation != null)
                emitter.onNext(mLastKnownLocation!!)

            emitter.onComplete()
        }
    }

    /**
     * Runs on mScope, so it does nothing after stop() until start() recreates the scope. For
     * example, with a reference location set, a fix with 300 m accuracy is saved but goes no
     * further. A fix 800 m away logs DISTANCE FAIL, and one 1200 m away replaces the reference and
     * rebuilds the geofences.
     */
    private fun handleLocationUpdate(locationUpdate: Location?, isFromCache: Boolean) {
        logLocation("PulsateGeofenceManager - handleLocationUpdate(locationUpdate = $locationUpdate, isFromCache = $isFromCache)")

        mScope.launch(mHandler) {
            if (locationUpdate == null) return@launch

            // Saved before the accuracy check, so the stored last location follows even fixes that
            // are later rejected.
            mPulsateDataManager.insertLastLocation(locationUpdate)

            // Location history is written only when geofence-manager logging or multi-login mode
            // is on.
            if (PulsateDebugLogger.LOG_GEOFENCE_MANAGER || PulsateDebugLogger.MULTI_LOGIN_MODE)
                mPulsateDataManager.insertLocationHistory(locationUpdate)

            // Inaccurate fixes are ignored once a reference location exists
            if (mLastKnownLocation != null && locationUpdate.accuracy >= 250f) {
                logLocation("PulsateGeofenceManager - handleLocationUpdate() - ACCURACY FAIL - location.accuracy = ${locationUpdate.accuracy}")
                return@launch
            }

            // The get-data request runs at most once each time the session flag is raised, and
            // only for live fixes. The flag is cleared first so later fixes don't repeat the
            // request.
            if (PulsateSessionManagerPrivate.shouldUseGetData && !isFromCache) {
                logLocation("PulsateGeofenceManager - handleLocationUpdate() - GET DATA")
                PulsateSessionManagerPrivate.shouldUseGetData = false
                startGetDataRequest(locationUpdate)
            }

            // Geofences are only rebuilt after moving more than 1000 meters
            if (mLastKnownLocation == null || mLastKnownLocation!!.distanceTo(locationUpdate) > 1000f) {
                logDistance(mLastKnownLocation, locationUpdate, "SUCCESS")

                // A cached fix leaves the reference null. The next live fix then rebuilds again
                // whatever its distance.
                if (!isFromCache)
                    mLastKnownLocation = locationUpdate

                prepareGeofenceList(locationUpdate)
            } else
                logDistance(mLastKnownLocation, locationUpdate, "FAIL")
        }
    }

    /**
     * Writes geofence-manager messages. The LOG_GEOFENCE_MANAGER flag controls whether they are
     * shown.
     */
    private fun log(message: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, message)
    }

    /**
     * Logs nothing when either location is null, so the first fix after a reset never produces a
     * distance line.
     */
    private fun logDistance(locationA: Location?, locationB: Location?, status: String) {
        if (locationA != null && locationB != null)
            log("PulsateGeofenceManager - handleLocationUpdate() - DISTANCE $status - distance = ${locationA.distanceTo(locationB)}")
    }

    /**
     * Location-update messages have their own flag and tag, separate from log().
     */
    private fun logLocation(message: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_LOCATION_UPDATE, PulsateLogTag.PULSATE_LOCATION_UPDATE, message)
    }

    /**
     * Replaces the registered geofences in three steps: build the lists, remove every geofence
     * tied to the shared intent, then add the new set, but only after the removal succeeds. If the
     * removal fails or is cancelled, nothing is added and the old registrations stay. Both stages
     * run asynchronously after this method returns.
     */
    private fun prepareGeofenceList(location: Location?) {
        log("PulsateGeofenceManager - prepareGeofenceList(location = $location)")

        if (location == null) return

        // Disposes any earlier query that is still running, so only the latest location's result
        // is applied.
        mGetAllGeofencesDisposable.clear()

        mPulsateDataManager.getGeofenceList()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : SingleObserver<List<PulsateGeofenceDBO>> {
                @SuppressLint("MissingPermission")
                override fun onSuccess(pulsateGeofenceDBOS: List<PulsateGeofenceDBO>) {
                    log("PulsateGeofenceManager - prepareGeofenceList() - mPulsateDataManager.geofenceList - pulsateGeofenceDBOS.size = ${pulsateGeofenceDBOS.size}")
                    val geofences = createGeofenceLists(location, pulsateGeofenceDBOS)

                    // The in-memory lists are refreshed before this check, so they stay current
                    // even when permission is missing and nothing is registered.
                    if (!PulsateDeviceUtils.isLocationPermissionGranted()) return

                    mGeofencingClient
                        .removeGeofences(geofencePendingIntent)
                        .addOnFailureListener {
                            log("PulsateGeofenceManager - prepareGeofenceList() - mGeofencingClient.removeGeofences - Error on removing geofences")
                        }
                        .addOnCanceledListener {
                            log("PulsateGeofenceManager - prepareGeofenceList() - mGeofencingClient.removeGeofences - Error on removing geofences")
                        }
                        .addOnSuccessListener {
                            log("PulsateGeofenceManager - prepareGeofenceList() - mGeofencingClient.removeGeofences - Successfully removed geofences")

                            // An empty list still leaves the earlier removal in effect, so the
                            // device ends up with no geofences registered.
                            if (geofences.isEmpty()) {
                                log("PulsateGeofenceManager - prepareGeofenceList() - mGeofencingClient.addGeofences failed - geofences == null OR geofences.isEmpty()")
                                return@addOnSuccessListener
                            }

                            mGeofencingClient
                                .addGeofences(getGeofencingRequest(geofences), geofencePendingIntent)
                                .addOnFailureListener {
                                    log("PulsateGeofenceManager - prepareGeofenceList() - mGeofencingClient.addGeofences - Error on adding geofences")
                                }
                                .addOnCanceledListener {
                                    log("PulsateGeofenceManager - prepareGeofenceList() - mGeofencingClient.addGeofences - Error on adding geofences")
                                }
                                .addOnSuccessListener { log("PulsateGeofenceManager - prepareGeofenceList() - mGeofencingClient.addGeofences - Successfully added geofences") }
                        }

                    // Logged as soon as the remove task is started, usually before its callbacks
                    // run.
                    log("PulsateGeofenceManager - prepareGeofenceList() -  END")
                }

                override fun onSubscribe(d: Disposable) {
                    // Tracks the query so the next prepareGeofenceList() call or stop() can
                    // dispose it.
                    mGetAllGeofencesDisposable.add(d)
                }

                override fun onError(e: Throwable) {
                    // A failed query leaves both the lists and the registered geofences as they
                    // were, and the error is only reported.
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                }
            })
    }

    /**
     * Only the newest fix of each batch is used, and it is handled as a live fix. Its callbacks
     * run on the main looper given in startBalancedLocationUpdates().
     */
    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            logLocation("PulsateGeofenceManager - startBalancedLocationUpdates() - onLocationResult()")
            val location = locationResult.lastLocation
            handleLocationUpdate(location, false)
        }
    }

    @SuppressLint("MissingPermission")
    private fun startBalancedLocationUpdates() {
        // The 1000 m minimum displacement matches the rebuild threshold in handleLocationUpdate(),
        // so smaller moves are not delivered. Balanced priority trades accuracy for power.
        val locationRequest = LocationRequest.create()
            .setSmallestDisplacement(1000f)
            .setPriority(Priority.PRIORITY_BALANCED_POWER_ACCURACY)

        // stop() passes the same callback object to removeLocationUpdates(), which is how these
        // updates are cancelled.
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.getMainLooper())
    }

    /**
     * A null location returns through the elvis operator before any request is made. Errors from
     * the request and from inserting the geofences are ignored.
     */
    private fun startGetDataRequest(location: Location?) {
        log("PulsateGeofenceManager - startGetDataRequest(location = $location)")

        mPulsateDataManager
            .getData(location ?: return)
            .subscribe(object : Observer<PulsateGetData> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(pulsateGetData: PulsateGetData) {
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "startGetDataRequest - New Geofences and Polygons received")
                    PulsateProvider.getDI(mApplication).locationManager().updateBeacons(pulsateGetData.beacons, true)

                    mPulsateDataManager
                        .insertGeofences(pulsateGetData.geofences)
                        .subscribe(object : CompletableObserver {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onComplete() {
                                // Runs only after the new geofences are stored. The rebuild that
                                // updateGeofences() sets off then reads them from the database.
                                updateGeofences()
                            }

                            override fun onError(e: Throwable) {
                            }
                        })
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    /**
     * If the manager is inactive, it starts at most one 60-second loop that calls itself again.
     * Once the manager is active, it ends that loop, seeds from the last known location and
     * requests balanced updates.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        log("PulsateGeofenceManager - startLocationUpdates()")

        if (!mIsManagerActive) {
            log("PulsateGeofenceManager - startLocationUpdates() - Start Geofence Wifi Location Updates Failed - Manager is not active")

            // An undisposed loop already exists, so no second one is started.
            if (mStartLocationUpdatesInterval != null && !mStartLocationUpdatesInterval!!.isDisposed) return

            // Retry periodically until the manager becomes active
            mStartLocationUpdatesInterval =
                Observable.interval(
                    60L,
                    TimeUnit.SECONDS
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { startLocationUpdates() }

            return
        }

        // The manager is active now, so the retry loop is no longer needed.
        mStartLocationUpdatesInterval?.dispose()
        checkLastLocation()
        startBalancedLocationUpdates()
    }

    /**
     * Converts every stored row, then keeps the subset that
     * PulsateGeofence.getNearestPulsateGeofenceList() picks for this location. It returns that
     * subset as Play services geofences. Both lists are replaced even when the input is empty.
     */
    fun createGeofenceLists(location: Location?, pulsateGeofenceDBOS: List<PulsateGeofenceDBO>): List<Geofence> {
        log("PulsateGeofenceManager - createGeofenceLists(location = $location, pulsateGeofenceDBOS = $pulsateGeofenceDBOS)")

        val geofences = pulsateGeofenceDBOS.map { mPulsateGeofenceDBO ->
            val (id, latitude, longitude, tag, radius, name) = mPulsateGeofenceDBO

            val mLatitude = latitude.toDouble()
            val mLongitude = longitude.toDouble()

            PulsateGeofence(id, name, tag, radius, mLatitude, mLongitude, 0.0)
        }

        // Locks are taken in a fixed order, full list first and nearest list second. Readers that
        // need both must use the same order.
        synchronized(mAllPulsateGeofenceList) {
            mAllPulsateGeofenceList.clear()
            mAllPulsateGeofenceList.addAll(geofences)
            log("PulsateGeofenceManager - createGeofenceLists() - mAllPulsateGeofenceList.size = ${mAllPulsateGeofenceList.size}")

            synchronized(mPulsateGeofenceList) {
                mPulsateGeofenceList.clear()
                mPulsateGeofenceList.addAll(PulsateGeofence.getNearestPulsateGeofenceList(location, geofences))
                log("PulsateGeofenceManager - createGeofenceLists() - mPulsateGeofenceList.size = ${mPulsateGeofenceList.size}")

                // The conversion runs while both locks are held, so the result matches the list
                // just stored.
                return mPulsateGeofenceList.map { geofence -> geofence.toGeofence() }
            }
        }
    }

    /**
     * concat subscribes to each source only after the one before it completes empty: fused, then
     * database, then memory. first() takes the first location and disposes the rest. An error from
     * any source errors the Single, and the result arrives on the main thread.
     */
    fun getLastLocation(): Single<Location> {
        // Sources are tried in order; a location with provider "null" is emitted when none yields one
        return Observable.concat(getLastFusedLocation(), getLastDatabaseLocation(), getLastManagerLocation())
            .first(Location("null"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The listener sees the event first. Then each triggering geofence is handled as a live fix
     * and sends a trigger. All of them share one location, so after the first fix the rest measure
     * 0 m and skip the rebuild.
     */
    fun handleGeofencingEvent(geofencingEvent: GeofencingEvent) {
        log("PulsateGeofenceManager - handleGeofencingEvent(geofencingEvent = $geofencingEvent)")

        if (mGeofenceListener != null)
            mGeofenceListener!!.onTrigger(geofencingEvent)

        val geofenceArray = geofencingEvent.triggeringGeofences

        geofenceArray?.forEach { geofence ->
            val requestId = geofence.requestId
            val transition = geofencingEvent.geofenceTransition
            val location = geofencingEvent.triggeringLocation

            handleLocationUpdate(location, false)

            // The request id must contain at least one "." or index 1 throws. For "a.b.c", only
            // "a" and "b" are used.
            val requestIdArray = requestId.split(".")
            // The timestamp is taken when the event is handled. A missing triggering location
            // sends 0.0 for both coordinates.
            val pulsateTrigger = PulsateSendGeofence(mApplication, "", requestIdArray[0], requestIdArray[1], transition, System.currentTimeMillis(), location?.latitude ?: 0.0, location?.longitude ?: 0.0, PulsateConstants.SendDataMethod.DIRECT)
            pulsateTrigger.tryAgain()
        }
    }

    fun insertActiveGeofence(guid: String?, transition: Int) {
        log("PulsateGeofenceManager - insertActiveGeofence(guid = $guid, transition = $transition)")
        // guid must be non-null, because the !! throws otherwise.
        mPulsateDataManager.insertActiveGeofence(guid!!, transition)
    }

    /**
     * Dumps the manager state to the log. The synchronous lines print first, and the asynchronous
     * ones follow in whatever order their callbacks finish.
     */
    @SuppressLint("MissingPermission")
    fun logCurrentState() {
        log("PulsateGeofenceManager - logCurrentState()")

        // Prevents overlapping dumps. The flag is reset in the final observer callbacks and by
        // stop(), so a dump that never completes blocks later ones until stop().
        if (mIsLoggingState) return

        mIsLoggingState = true

        log(
            "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "---------------------------------------------------------------------------------" +
                    "\n"
        )

        log("PulsateGeofenceManager - logCurrentState() - mIsManagerActive = $mIsManagerActive")

        log("PulsateGeofenceManager - logCurrentState() - locationPermissionGranted = ${PulsateDeviceUtils.isLocationPermissionGranted()}")

        getLastLocation()
            .subscribe(object : SingleObserver<Location> {
                override fun onSuccess(location: Location) {
                    log("PulsateGeofenceManager - logCurrentState() - getLastLocation() - $location")
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    log("PulsateGeofenceManager - logCurrentState() - getLastLocation() - ERROR  " + e.message)
                }
            })

        mFusedLocationClient.locationAvailability
            .addOnSuccessListener { isLocationAvailable -> log("PulsateGeofenceManager - logCurrentState() - locationAvailability - isLocationAvailable = $isLocationAvailable") }
            .addOnFailureListener { e -> log("PulsateGeofenceManager - logCurrentState() - locationAvailability - ERROR - " + e.message) }
            .addOnCanceledListener { log("PulsateGeofenceManager - logCurrentState() - locationAvailability - ERROR - Canceled") }

        mFusedLocationClient.lastLocation
            .addOnSuccessListener { location -> if (location != null) log("PulsateGeofenceManager - logCurrentState() - mFusedLocationClient.getLastLocation() - $location") else log("PulsateGeofenceManager - logCurrentState() - mFusedLocationClient.getLastLocation() - null") }
            .addOnFailureListener { e -> log("PulsateGeofenceManager - logCurrentState() - mFusedLocationClient.getLastLocation() - ERROR - " + e.message) }
            .addOnCanceledListener { log("PulsateGeofenceManager - logCurrentState() - mFusedLocationClient.getLastLocation() - ERROR - Canceled") }

        log("PulsateGeofenceManager - logCurrentState() - mLastKnownLocation = $mLastKnownLocation")

        log("PulsateGeofenceManager - logCurrentState() - mAllPulsateGeofenceList.size() = ${mAllPulsateGeofenceList.size}")

        log("PulsateGeofenceManager - logCurrentState() - mPulsateGeofenceList.size() = ${mPulsateGeofenceList.size}")

        // Locked so that createGeofenceLists() cannot replace the list during the iteration.
        synchronized(mPulsateGeofenceList) {
            for (pulsateGeofence in mPulsateGeofenceList) {
                log("PulsateGeofenceManager - logCurrentState() - mPulsateGeofenceList -  pulsateGeofence = $pulsateGeofence")
            }
        }

        // rxSingle bridges the suspending user-data call into Rx. The eleventh and twelfth
        // components of the user data are the location and geofence flags. If either is off, the
        // chain errors and ends in onError.
        rxSingle { PulsateProvider.getDI().userUseCases().getUserData.invoke() }
            .flatMap { (_, _, _, _, _, _, _, _, _, _, isLocationEnabledStr, isGeofenceEnabledStr) ->
                val isLocationEnabled = isLocationEnabledStr
                val isGeofenceEnabled = isGeofenceEnabledStr

                val message = "PulsateGeofenceManager - logCurrentState() - getPulsateCurrentUserData() - isLocationEnabledStr = $isLocationEnabledStr - isGeofenceEnabledStr = $isGeofenceEnabledStr - ERROR"
                log(message)
                val noGeofencesFoundException = Throwable(message)

                if (isLocationEnabled && isGeofenceEnabled)
                    mPulsateDataManager.getGeofenceList()
                else
                    Single.error<List<PulsateGeofenceDBO>>(noGeofencesFoundException)
            }
            .subscribe(object : SingleObserver<List<PulsateGeofenceDBO>> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onSuccess(geofenceDBOS: List<PulsateGeofenceDBO>) {
                    log("PulsateGeofenceManager - logCurrentState() - getPulsateCurrentUserData() - getGeofenceList() - geofenceDBOS.size = ${geofenceDBOS.size}")

                    for (dbo in geofenceDBOS)
                        log("PulsateGeofenceManager - logCurrentState() - getPulsateCurrentUserData() - getGeofenceList() - pulsateGeofence = $dbo")

                    log("\n---------------------------------------------------------------------------------\n")

                    // One of the two places where a finished dump releases the guard.
                    mIsLoggingState = false
                }

                override fun onError(e: Throwable) {
                    log("PulsateGeofenceManager - logCurrentState() - getPulsateCurrentUserData() - getGeofenceList() - No geofences found in Database - ERROR")
                    log("\n---------------------------------------------------------------------------------\n")

                    mIsLoggingState = false
                }
            })
    }

    fun setGeofenceListener(listener: IPulsateGeofenceListener?) {
        log("PulsateGeofenceManager - setGeofenceListener(listener = $listener)")
        mGeofenceListener = listener
    }

    /**
     * Recreates the scope if stop() cancelled it. The check and the set happen under the instance
     * lock, so two overlapping calls cannot both reach updateGeofences().
     */
    fun start() {
        log("PulsateGeofenceManager - start")

        if (!mScope.isActive)
            mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        mScope.launch(mHandler) {
            synchronized(this@PulsateGeofenceManager) {
                if (mIsManagerActive) {
                    log("PulsateGeofenceManager - mIsManagerActive")
                    return@launch
                }
                mIsManagerActive = true
            }
            updateGeofences()
        }
    }

    /**
     * Runs on the current scope and cancels that scope as its last step. Later launches on it do
     * nothing until start() makes a new one. Geofences, the retry loop and location updates are
     * torn down only if the manager was active. Pending Rx work and the logging guard are cleared
     * in every case.
     */
    fun stop() {
        mScope.launch(mHandler) {
            log("PulsateGeofenceManager - stop")

            mCompositeDisposable.clear()
            mIsLoggingState = false

            if (mIsManagerActive) {
                mIsManagerActive = false

                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "stopGeofencing")

                mGeofencingClient
                    .removeGeofences(geofencePendingIntent)
                    .addOnFailureListener { e -> PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "removeGeofences - Error on removing geofences") }
                    .addOnCanceledListener { PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "removeGeofences - Error on removing geofences") }
                    .addOnSuccessListener { PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "removeGeofences - Successfully removed geofences") }

                mGetAllGeofencesDisposable.clear()

                mStartLocationUpdatesInterval?.dispose()
                mLastLocationInterval?.dispose()
                mFusedLocationClient.removeLocationUpdates(mLocationCallback)
            }
            mScope.cancel()
        }
    }

    /**
     * The reference is reset synchronously, before the launch, so the next accepted fix always
     * rebuilds. If location or geofencing is turned off, this calls stop() instead of starting
     * updates.
     */
    fun updateGeofences() {
        log("PulsateGeofenceManager - updateGeofences")

        mLastKnownLocation = null

        mScope.launch(mHandler) {
            val dbo = PulsateProvider.getDI()
                .userUseCases().getUserData.invoke()

            val isLocationEnabled = dbo.isLocationEnabled
            val isGeofenceEnabled = dbo.isGeofenceEnabled

            if (isLocationEnabled && isGeofenceEnabled)
                startLocationUpdates()
            else {
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "PulsateGeofenceManager updateGeofences() - PulsateUserDataDBO - Location disabled or Geofencing disabled")
                stop()
            }
        }
    }
}
