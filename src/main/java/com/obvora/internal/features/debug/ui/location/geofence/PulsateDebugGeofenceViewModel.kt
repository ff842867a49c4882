package com.obvora.internal.features.debug.ui.location.geofence

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.subjects.PublishSubject

/** What the geofence debug screen's pages share: the toolbar's actions and the map's visibility. */
class PulsateDebugGeofenceViewModel : ViewModel() {
    val onSearchClickSubject: PublishSubject<String> = PublishSubject.create()
    val onShareClickSubject: PublishSubject<Unit> = PublishSubject.create()
    val onDeleteClickSubject: PublishSubject<Unit> = PublishSubject.create()
    private val mOnFabClickSubject: PublishSubject<Unit> = PublishSubject.create()

    /** The screen's button that slides the map's fence list in and out. */
    fun getOnFabClickSubject(): PublishSubject<Unit> = mOnFabClickSubject

    private val mMapVisibilityLiveData = MutableLiveData<Boolean>()
    val mapVisibilityLiveData: LiveData<Boolean>
        get() = mMapVisibilityLiveData

    fun setMapVisibility(visible: Boolean) {
        mMapVisibilityLiveData.value = visible
    }
}
