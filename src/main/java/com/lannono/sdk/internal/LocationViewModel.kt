package com.lannono.sdk.internal

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/** The location step of [LocationFragment]: the device's fix, fetched while the screen is started, goes to its listener. */
class LocationViewModel : ViewModel() {
    var listener: LocationListener? = null

    /** The running fetch; the screen cancels it when it stops. */
    var job: Job? = null

    /** Fetches the fix through the location provider choice (Google's fused client, else Huawei's) and hands it on. */
    suspend fun extend(activity: FragmentActivity) {
        val config = DefaultLocationRequestConfig(TIMEOUT_MS, LocationOptions(100, 1000), ACCURACY_METRES)
        val report = try {
            AvailabilityStatus(activity, config, Dispatchers.IO).create().getLocation(LocationReport(), TYPE).await()
        } catch (e: Exception) {
            // A stop's cancellation is the screen's to tell; a location error is told here.
            if (e is CancellationException) throw e
            listener?.onCancelled()
            return
        }
        listener?.onLocation(report)
    }

    private companion object {
        const val TIMEOUT_MS = 5000L
        const val ACCURACY_METRES = 20
        const val TYPE = "location"
    }
}
