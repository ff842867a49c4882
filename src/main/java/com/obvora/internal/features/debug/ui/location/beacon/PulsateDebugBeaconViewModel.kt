/*
 * Loads beacon event logs from the data manager into LiveData for the screen. It can load all
 * logs, logs matching a search, or only logs with the failure status, and it empties the list on
 * delete. Every query goes through load(), which drops the earlier subscription before starting
 * the new one, so only one query feeds the list at a time. The three subjects and the visibility
 * LiveData hold no logic here; they are meeting points between the screen's toolbar and its views.
 */
package com.obvora.internal.features.debug.ui.location.beacon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The beacon debug screen: the stored beacon event logs, filtered, and the toolbar's actions. */
class PulsateDebugBeaconViewModel : ViewModel() {
    private val mDataManager = PulsateProvider.getDI().dataManager()
    private val mCompositeDisposable = CompositeDisposable()

    private val mAllPulsateBeaconLogsLiveData = MutableLiveData<List<PulsateBeaconLogDBO?>>()
    val allPulsateBeaconLogsLiveData: LiveData<List<PulsateBeaconLogDBO?>>
        get() = mAllPulsateBeaconLogsLiveData

    private val mEventsVisibilityLiveData = MutableLiveData<Boolean>()
    val eventsVisibilityLiveData: LiveData<Boolean>
        get() = mEventsVisibilityLiveData

    val onSearchClickSubject: PublishSubject<String> = PublishSubject.create()
    val onShareClickSubject: PublishSubject<Unit> = PublishSubject.create()
    val onDeleteClickSubject: PublishSubject<Unit> = PublishSubject.create()

    private fun load(logs: Single<List<PulsateBeaconLogDBO>>) {
        mCompositeDisposable.clear() // the list shows the latest filter asked for, not the last load to finish
        // The result may arrive off the main thread, so it is posted. A failure goes to the crash
        // reporter, and the list keeps its last value because nothing is posted.
        mCompositeDisposable.add(logs.subscribe({ mAllPulsateBeaconLogsLiveData.postValue(it) }, {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(it)
        }))
    }

    fun getAllPulsateBeaconLogs() = load(mDataManager.getAllPulsateBeaconLogs())

    fun getPulsateBeaconLogsWithSearch(search: String) = load(mDataManager.getPulsateBeaconLogsWithSearch(search))

    fun getAllPulsateBeaconLogsWithError() = load(mDataManager.getPulsateBeaconLogWithStatus("BEACON EVENT FAIL"))

    fun deleteAllLogs() {
        mDataManager.deletePulsateBeaconLogs()
        // The list is emptied at once instead of being queried again. Setting value directly means
        // deleteAllLogs must be called on the main thread.
        mAllPulsateBeaconLogsLiveData.value = emptyList()
    }

    fun setEventsVisibility(visible: Boolean) {
        mEventsVisibilityLiveData.value = visible
    }

    override fun onCleared() {
        // Disposes the pending query so its callback no longer posts into this model.
        mCompositeDisposable.clear()
    }
}
