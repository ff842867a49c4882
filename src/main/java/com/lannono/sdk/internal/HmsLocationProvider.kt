/*
 * Gets one device location from the fused location client and records it as a tracking entry in
 * the given report. getLocation collects locationFlow on the given dispatcher. The flow registers
 * a listener, starts a timer and requests updates. It closes after one emission, which comes from
 * either the accuracy check or the timer, and closing removes the updates.
 */
package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationServices
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext
import java.util.Objects

class HmsLocationProvider(
    private val context: Context,
    private val config: LocationCollector.LocationRequestConfig,
    private val dispatcher: CoroutineDispatcher
) : LocationSource {
    private val enhancer = LocationServiceRegistry.Holder.instance
    private val accumulator = BestLocationTracker(config)
    private val timer = LocationTimeout(config.getId())
    private val client: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
    private val logger = SdkServices.getInstance().logger

    @SuppressLint("MissingPermission")
    override suspend fun getLocation(
        callbacks: LocationReport,
        contextSource: String
    ): Deferred<LocationReport> {
        // withContext suspends until the flow closes, so the returned Deferred is already complete
        // and holds the same callbacks object.
        withContext(dispatcher) {
            // The emitted location may be null if the timer fires before any update arrives; the
            // mock flag is read from its extras and defaults to false.
            locationFlow().collect { location ->
                val isMock = location?.extras?.getBoolean("mockLocation") ?: false
                callbacks.addLocation(
                    LocationInfoFactory.createMockMode(
                        location = location,
                        type = contextSource,
                        isTracking = true,
                        context = context,
                        isMock = isMock
                    )
                )
            }
        }
        return CompletableDeferred(callbacks)
    }

    @SuppressLint("MissingPermission")
    private fun locationFlow() = callbackFlow<Location?> {
        // Emits once the accumulator has collected enough updates
        val listener = LocationUpdateCallback { location ->
            if (location != null) {
                accumulator.update(location)
                if (accumulator.hasAccurateLocation()) {
                    trySend(accumulator.bestLocation)
                    // Closing right after trySend ends the collect in getLocation, so only one
                    // value is delivered.
                    close()
                }
            }
        }
        enhancer.locationCallback = listener
        // On timeout, emit the last known location and finish
        timer.start {
            val lastLocation = accumulator.bestLocation
            Objects.toString(lastLocation)
            SdkLogger.logDebug()
            // bestLocation may still be null here if no update has been received.
            trySend(lastLocation)
            close()
        }
        val task = client.requestLocationUpdates(
            config.huaweiLocationRequest(),
            listener,
            Looper.getMainLooper(),
        )

        // A failed request closes the flow with the exception, which is rethrown from collect in
        // getLocation.
        val failureListener = OnFailureListener { close(it) }
        enhancer.failureListener = failureListener
        task.addOnFailureListener(failureListener)

        // Location updates are removed when the flow closes or the collector is cancelled.
        awaitClose { client.removeLocationUpdates(listener) }
    }

    override fun stop() {
        // Only the timer is stopped here; location updates end when the flow closes.
        timer.stop()
    }
}
