/*
 * Gets one device location for a report by requesting fused location updates, keeping the best fix
 * in BestLocationTracker until a fix counts as accurate or the timer fires, then adding that fix
 * to the report with its mock status. getLocation runs on the given dispatcher and suspends until
 * the callback flow closes. Only then does it return an already completed Deferred that holds the
 * same report. The location listener and failure listener are also stored on the shared
 * LocationServiceRegistry instance. stop cancels only the timer.
 */
package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Looper
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext

internal class LocationTracker(
    private val context: Context,
    private val hint: LocationCollector.LocationRequestConfig,
    private val dispatcher: CoroutineDispatcher
) : LocationSource {

    private val locationService = LocationServiceRegistry.Holder.instance
    private val locationState: BestLocationTracker = BestLocationTracker(hint)
    private val timer = LocationTimeout(hint.getId())
    private val fusedClient = LocationServices.getFusedLocationProviderClient(context)
    private val deviceInfo = SdkServices.getInstance().logger

    @SuppressLint("MissingPermission")
    override suspend fun getLocation(report: LocationReport, type: String): Deferred<LocationReport> {
        // withContext suspends until the whole block, collect included, has finished, so the
        // Deferred built below is complete when it is returned.
        withContext(dispatcher) {
            val fusedLocationFlow = callbackFlow<Location?> {

                // Each non-null fix updates the shared state, and the flow emits and closes on the
                // first fix that BestLocationTracker judges accurate.
                val onLocationRequested = LocationListener { location ->
                    if (location != null) {
                        locationState.update(location)
                        if (locationState.hasAccurateLocation()) {
                            trySend(locationState.bestLocation)
                            close()
                        }
                    }
                }
                locationService.locationCallback = onLocationRequested

                // On timeout, deliver the best location seen so far
                timer.start {
                    val event = locationState.bestLocation
                    event.toString()
                    SdkLogger.logDebug()
                    trySend(event)
                    close()
                }

                // Updates arrive on the main looper, so the listener above runs on the main
                // thread.
                val fusedTask = fusedClient.requestLocationUpdates(
                        hint.googleLocationRequest(),
                        onLocationRequested,
                        Looper.getMainLooper()
                )

                // A failed request closes the flow with the exception, which collect then rethrows
                // out of getLocation.
                val onLocationFailure = OnFailureListener { exception ->
                    close(exception)
                }

                locationService.failureListener = onLocationFailure

                fusedTask.addOnFailureListener(onLocationFailure)

                // The producer stays open until an accurate fix, the timeout, a failure or
                // cancellation closes it, and then location updates are removed.
                awaitClose {
                    fusedClient.removeLocationUpdates(onLocationRequested)
                }
            }

            fusedLocationFlow.collect(object : FlowCollector<Location?> {

                override suspend fun emit(value: Location?) {
                    // A null value is never marked as mock. On API 31 and above isMock is read,
                    // and below that isFromMockProvider, so a fix on API 30 goes through
                    // isFromMockProvider.
                    val locationInfo = value.let { location ->
                        val isMocked = if (location == null) {
                            false
                        } else if (locationService.platformInfo.sdkInt >= Build.VERSION_CODES.S) {
                            location.isMock()
                        } else {
                            location.isFromMockProvider()
                        }

                        LocationInfoFactory.createMockMode(
                            location,
                            type = type,
                            isTracking = true,
                            context = context,
                            isMock = isMocked
                        )
                    }

                    report.addLocation(locationInfo)
                }
            })
        }

        return CompletableDeferred(report)
    }

    /**
     * Location updates are not removed here; that happens only when the flow closes.
     */
    override fun stop() {
        timer.stop()
    }
}
