/*
 * Loads stored geofence event logs from the data manager into one LiveData: all logs, the logs
 * matching a search, or only the failure status. Every query goes through load(), which disposes
 * the previous subscription first, so a slow earlier query cannot overwrite a newer result.
 * deleteAllLogs empties the list directly instead of querying again.
 */
package com.obvora.internal.features.debug.ui.location.geofence.logs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** The stored geofence event logs, filtered. */
class PulsateDebugGeofenceLogViewModel : ViewModel() {
    private val mDataManager = PulsateProvider.getDI().dataManager()
    private val mCompositeDisposable = CompositeDisposable()
    private val mAllPulsateGeofenceLogsLiveData = MutableLiveData<List<PulsateGeofenceLogDBO>>()

    fun getAllPulsateGeofenceLogsLiveData(): LiveData<List<PulsateGeofenceLogDBO>> = mAllPulsateGeofenceLogsLiveData

    private fun load(logs: Single<List<PulsateGeofenceLogDBO>>) {
        mCompositeDisposable.clear() // the list shows the latest filter asked for, not the last load to finish
        // Results may arrive off the main thread, hence postValue. An error goes to the crash
        // reporter and leaves the list as it was.
        mCompositeDisposable.add(logs.subscribe({ mAllPulsateGeofenceLogsLiveData.postValue(it) }, {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(it)
        }))
    }

    fun getAllPulsateGeofenceLogs() = load(mDataManager.getAllPulsateGeofenceLogs())

    fun getPulsateGeofenceLogsWithSearch(search: String) = load(mDataManager.getPulsateGeofenceLogsWithSearch(search))

    fun getAllPulsateGeofenceLogsWithError() = load(mDataManager.getPulsateGeofenceLogWithStatus("GEOFENCE EVENT FAIL"))

    fun deleteAllLogs() {
        mDataManager.deletePulsateGeofenceLogs()
        // Setting value directly requires the main thread.
        mAllPulsateGeofenceLogsLiveData.value = emptyList()
    }

    override fun onCleared() {
        mCompositeDisposable.clear()
    }
}
