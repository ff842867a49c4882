package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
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
    private val config: LocationSettings.LocationConfig,
    private val dispatcher: CoroutineDispatcher
) : LocationTransaction {
    private val enhancer = LocationListenerRegistry.instance
    private val accumulator = LocationAccumulator(config)
    private val timer = LocationTimer(config.timeout)
    private val client: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
    private val logger = SdkComponent.getInstance().logger

    @SuppressLint("MissingPermission")
    override suspend fun fetchLocation(
        callbacks: LocationResultListener,
        contextSource: String
    ): Deferred<LocationResultListener> {
        // Suspends until the flow closes. A failed request closes it with that error, which
        // collect rethrows here instead of returning.
        withContext(dispatcher) {
            locationFlow().collect { location ->
                val isMock = location?.extras?.getBoolean("mockLocation") ?: false
                callbacks.onLocations(
                    LocationResultMapper.createMockMode(
                        location = location,
                        contextSource = contextSource,
                        isFinal = true,
                        context = context,
                        isMock = isMock
                    )
                )
            }
        }
        // The callbacks have already been invoked by this point, so the Deferred is created
        // already complete.
        return CompletableDeferred(callbacks)
    }

    @SuppressLint("MissingPermission")
    private fun locationFlow() = callbackFlow<Location?> {
        // Emits once the accumulator has collected enough updates
        val listener = LocationUpdateCallback { location ->
            if (location != null) {
                accumulator.add(location)
                if (accumulator.isComplete()) {
                    // The listener and the timer can both try to send. After the first close,
                    // later trySend calls fail, so at most one location is delivered.
                    trySend(accumulator.lastLocation)
                    close()
                }
            }
        }
        enhancer.locationCallback = listener
        // On timeout, emit the last known location and finish
        timer.start {
            val lastLocation = accumulator.lastLocation
            Objects.toString(lastLocation)
            SdkLogger.debug()
            trySend(lastLocation)
            close()
        }
        val task = client.requestLocationUpdates(
            config.locationRequest,
            listener,
            Looper.getMainLooper(),
        )

        val failureListener = TaskFailureListener { close(it) }
        enhancer.detachListener = failureListener
        task.addOnFailureListener(failureListener)

        // Updates are removed however the flow ends, whether complete, timed out or failed.
        awaitClose { client.removeLocationUpdates(listener) }
    }

    /**
     * Only cancels the timeout. Location updates stop when the flow closes.
     */
    override fun stop() {
        timer.stop()
    }
}
