/*
 * Coordinates beacon and geofence monitoring behind one object, passing queries and events
 * straight to PulsateBeaconManager and PulsateGeofenceManager. start runs an RxJava interval whose
 * ticks launch coroutines on the IO scope. Each tick starts both managers only when location
 * permission is granted and the stored user data has location enabled, and then disposes the
 * interval. update uses the same user data to choose between start and stop. Beacon and geofence
 * lists are written through PulsateDataManager first, and the matching manager is notified only
 * after the write completes.
 */
package com.obvora.internal.features.location

import android.location.Location
import com.google.android.gms.location.GeofencingEvent
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.location.beacon.PulsateBeaconManager
import com.obvora.internal.features.location.geofence.PulsateGeofenceManager
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.util.PulsateDeviceUtils
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.altbeacon.beacon.Beacon
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PulsateLocationManagerPrivate(val pulsateBeaconManager: PulsateBeaconManager,
                                             val pulsateGeofenceManager: PulsateGeofenceManager,
                                             private val mPulsateDataManager: PulsateDataManager,
                                             private val mPulsateUserUseCases: PulsateUserUseCases,
) {

     /**
      * SupervisorJob keeps one failed coroutine from cancelling the scope, so later ticks and
      * update calls can still launch.
      */
     private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

     /**
      * Reports any throwable that escapes a coroutine launched with this handler. The try blocks
      * below catch only Exception, so an Error reaches this handler instead.
      */
     private val mHandler =
          CoroutineExceptionHandler { _, throwable ->
               PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
          }

     /**
      * Holds the subscription of the current start poll. clear disposes it but leaves the
      * container reusable, so start can run again later.
      */
     private val mCompositeDisposable = CompositeDisposable()

     /**
      * Does not dispose a running start poll. That poll's next tick checks the conditions again on
      * its own.
      */
     private fun stop() {
          pulsateBeaconManager.stop()
          pulsateGeofenceManager.stop()
     }
     /**
      * Returns the manager's field directly, so callers get null when the manager holds no list.
      */
     fun getActiveGeofences(): List<PulsateGeofence>? {
          return pulsateGeofenceManager.mPulsateGeofenceList
     }

     fun getAllBeacons(): List<PulsateBeacon> {
          return pulsateBeaconManager.getMAllPulsateBeacons()
     }

     fun getAllGeofences(): List<PulsateGeofence>? {
          return pulsateGeofenceManager.mAllPulsateGeofenceList
     }

     /**
      * This getter has no backing field, so each read asks the geofence manager again and may
      * yield null.
      */
     val lastLocation: Single<Location>?
          get() = pulsateGeofenceManager.getLastLocation()

     fun handleGeofencingEvent(geofencingEvent: GeofencingEvent) {
          pulsateGeofenceManager.handleGeofencingEvent(geofencingEvent)
     }

     fun insertActiveBeacon(beacon: Beacon?, event: String?) {
          pulsateBeaconManager.insertActiveBeacon(beacon, event)
     }

     fun insertActiveGeofence(guid: String?, transition: Int) {
          pulsateGeofenceManager.insertActiveGeofence(guid, transition)
     }

     fun logBeaconManagerState() {
          pulsateBeaconManager.logCurrentState()
     }

     fun logGeofenceManagerState() {
          pulsateGeofenceManager.logCurrentState()
     }

     /**
      * Stops both managers, then polls with a 1-second first delay instead of 60 seconds.
      */
     fun restart() {
          stop()
          start(true)
     }

     fun setGeofenceListener(listener: IPulsateGeofenceListener?) {
          pulsateGeofenceManager.setGeofenceListener(listener)
     }

     // Polls every 60 seconds until the managers have been started, then clears the poll.
     fun start(instant: Boolean = false) {

          // Disposes any earlier poll, so repeated start calls do not leave two intervals ticking.
          mCompositeDisposable.clear()
          // The first tick comes after 1 second when instant is true, otherwise after 60 seconds.
          // Later ticks follow every 60 seconds. For example, start(true) at t=0 tries at 1s, 61s
          // and 121s until one attempt succeeds.
          val observable = Observable.interval(if (instant) 1 else 60, 60, TimeUnit.SECONDS)
          observable.subscribeOn(Schedulers.io())
               .observeOn(Schedulers.io())
               .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                         // Registering here lets the clear calls in start and after a successful
                         // start cancel this interval.
                         mCompositeDisposable.add(d)
                    }

                    override fun onNext(aLong: Long) {
                      mScope.launch (mHandler){
                           // Without permission the tick ends but the interval keeps running, so
                           // the start is retried on the next tick.
                           if (!PulsateDeviceUtils.isLocationPermissionGranted()) {
                                PulsateDebugLogger.showLog(
                                     PulsateDebugLogger.LOG_BEACON_MANAGER,
                                     PulsateLogTag.PULSATE_BEACON_MANAGER,
                                     "Trying to start PulsateLocationManager but !isLocationPermissionGranted()."
                                )
                                return@launch
                           }
                           try {
                                   val getUserData =  mPulsateUserUseCases.getGetUserData()
                                   val pulsateUserDataDBO = getUserData.invoke()

                                   // Location turned off in the stored user data likewise leaves
                                   // the poll running for the next tick.
                                   if (!pulsateUserDataDBO.isLocationEnabled()) {
                                        PulsateDebugLogger.showLog(
                                             PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                             PulsateLogTag.PULSATE_BEACON_MANAGER,
                                             "Start PulsateLocationManager Failed - Location Manager disabled. Use setLocationUpdatesEnabled(true) to turn on Location Scanning."
                                        )
                                        return@launch
                                   }

                                   PulsateDebugLogger.showLog(
                                        PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                                        PulsateLogTag.PULSATE_BEACON_MANAGER,
                                        "Start PulsateLocationManager."
                                   )
                                   pulsateBeaconManager.start()
                                   pulsateGeofenceManager.start()
                                   // Only reached after both managers have started. If either
                                   // start throws first, the interval survives and the next tick
                                   // retries.
                                   mCompositeDisposable.clear()
                           }catch (throwable:Exception){
                                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
                           }
                      }
                    }
                    // An error ends this subscription, so no further attempts happen until start
                    // is called again.
                    override fun onError(e: Throwable) {
                         PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                    }

                    override fun onComplete() {}
               })
     }

     fun update() {
          // The work runs on the IO scope, so callers return before the decision is made.
          mScope.launch(mHandler) {
               try {
                    // User data is read before the permission check, so a failing read is reported
                    // even when permission is missing.
                    val getUserData = mPulsateUserUseCases.getGetUserData()
                    val pulsateUserDataDBO = getUserData.invoke()

                    if (!PulsateDeviceUtils.isLocationPermissionGranted()) {
                         PulsateDebugLogger.showLog(
                            PulsateDebugLogger.LOG_BEACON_MANAGER,
                            PulsateLogTag.PULSATE_BEACON_MANAGER,
                            "Trying to start PulsateLocationManager but !isLocationPermissionGranted()."
                         )
                         return@launch
                    }
                    // When enabled, start is called with its default delay, so the first attempt
                    // comes 60 seconds later. When disabled, both managers stop at once.
                    if (pulsateUserDataDBO.isLocationEnabled()) {
                         start()
                    } else {
                         stop()
                    }
               }catch (throwable:Exception){
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
               }

          }
     }

     fun updateBeacons(beacons: List<PulsateBeacon?>?, beaconsChanged: Boolean) {
          // When the flag is false, nothing is written and the managers keep their current lists.
          if (beaconsChanged) {
               // Null entries are dropped and a null list becomes an empty one, so an empty list
               // is still written.
               mPulsateDataManager.insertBeacons(beacons?.filterNotNull() ?: ArrayList())
                    .subscribe(object : CompletableObserver {
                         // The disposable is not kept, so the clear calls in start never cancel
                         // this write.
                         override fun onSubscribe(d: Disposable) {}
                         override fun onComplete() {
                              // The manager is notified only after the write completes, so
                              // anything it reads back already holds the new list.
                              pulsateBeaconManager.onNewBeaconsReceived()
                         }

                         override fun onError(e: Throwable) {
                              PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                         }

                    })
          }
     }

     fun updateGeofences(geofences: List<PulsateGeofence?>?, geofencesChanged: Boolean) {
          if (geofencesChanged) {
               mPulsateDataManager.insertGeofences(geofences?.filterNotNull() ?: ArrayList())
                    .subscribe(object : CompletableObserver {
                         override fun onSubscribe(d: Disposable) {}
                         override fun onComplete() {
                              // As on the beacon path, the geofence manager is refreshed only
                              // after insertGeofences completes. On error it is not refreshed.
                              pulsateGeofenceManager.updateGeofences()
                         }

                         override fun onError(e: Throwable) {
                              PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                         }

                    })
          }
     }
}
