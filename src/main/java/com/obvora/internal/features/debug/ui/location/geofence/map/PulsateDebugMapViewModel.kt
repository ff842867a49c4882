/*
 * Holds the debug map's three data sets in separate LiveData and fills them from different
 * sources. Fences come synchronously from the debug manager, chosen by the stored list filter.
 * Location history and the last location come from Rx sources whose results are posted from their
 * callbacks. refreshAllData reloads the fences with the remembered filter and asks for the last
 * location; history loads only when getPulsateLocationHistory is called.
 */
package com.obvora.internal.features.debug.ui.location.geofence.map

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.location.PulsateFence
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The debug map's data: the fences of the list filter (0 = every geofence known, 1 = the ones
 * registered with Play services), the stored location history and the last known location.
 */
class PulsateDebugMapViewModel : ViewModel() {
    private val mDebugManager = PulsateProvider.getDI().pulsateDebugManager()
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Remembered so refreshAllData can repeat the last filter. It starts at 0, the full list.
     */
    private var mListFilter = 0

    private val mPulsateFencesLiveData = MutableLiveData<List<PulsateFence>>()
    private val mLocationHistoryLiveData = MutableLiveData<List<PulsateLocationHistoryDBO>>()
    private val mLastKnownLocationLiveData = MutableLiveData<Location>()

    fun getPulsateFencesLiveData(): LiveData<List<PulsateFence>> = mPulsateFencesLiveData

    fun getLocationHistory(): LiveData<List<PulsateLocationHistoryDBO>> = mLocationHistoryLiveData

    fun getLastKnownLocationUpdates(): LiveData<Location> = mLastKnownLocationLiveData

    fun setListFilter(filter: Int) {
        mListFilter = filter
        // Any value other than 1 falls back to every geofence, so a filter of 2 shows the same
        // list as 0. The direct setValue needs the main thread.
        mPulsateFencesLiveData.value =
            if (filter == 1) mDebugManager.getActiveGeofences() else mDebugManager.getAllGeofences()
    }

    fun getPulsateLocationHistory() {
        // Each call adds another subscription without clearing earlier ones; all of them are
        // disposed in onCleared.
        mCompositeDisposable.add(PulsateProvider.getDI().dataManager().getLocationHistory().subscribe({
            mLocationHistoryLiveData.postValue(it)
        }, { PulsateProvider.getDI().pulsateNewRelicManager().caughtException(it) }))
    }

    fun refreshAllData() {
        setListFilter(mListFilter)
        // When lastLocation is null, the last known location LiveData is left unchanged.
        PulsateProvider.getDI().locationManager().lastLocation?.let { last ->
            mCompositeDisposable.add(last.subscribe({ mLastKnownLocationLiveData.postValue(it) }, {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(it)
            }))
        }
    }

    override fun onCleared() {
        mCompositeDisposable.clear()
    }
}
