/*
 * Adapts PulsateLocationDao for location callbacks and readers. Writes are launched on a
 * background IO scope and return at once, and reads come back as Rx Singles. Deleting the history
 * is a suspend call that must run inside a coroutine.
 */
package com.obvora.internal.data.room.location

import android.location.Location
import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle

class PulsateLocationRepo(private val mPulsateLocationDao: PulsateLocationDao) {

    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun insertLastLocation(location: Location) {
        // Only latitude and longitude are kept, always in the row with uid 1, so each call
        // overwrites the previous one.
        mScope.launch {
            mPulsateLocationDao.insertLastLocation(PulsateLastLocationDBO(location.latitude, location.longitude))
        }
    }

    /** Fails with NoSuchElementException while no location has been stored. */
    fun getLastLocation(): Single<PulsateLastLocationDBO> = rxSingle {
        // A null means no row yet; throwing makes the Single fail, because rxSingle cannot emit
        // null.
        mPulsateLocationDao.getLastLocation() ?: throw NoSuchElementException("No last location")
    }

    fun insertLocationHistory(location: Location) {
        mScope.launch {
            // uid is left at 0 so Room assigns a new one and every update adds a row. timeMillis
            // is the Location's own fix time, not the time it is stored.
            mPulsateLocationDao.insertLocationHistory(
                PulsateLocationHistoryDBO(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    accuracy = location.accuracy,
                    timeMillis = location.time
                )
            )
        }
    }

    fun getLocationHistory(): Single<List<PulsateLocationHistoryDBO>> =
        rxSingle { mPulsateLocationDao.getLocationHistory() }

    suspend fun deleteLocationHistory() = mPulsateLocationDao.deleteLocationHistory()
}
