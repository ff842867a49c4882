package com.obvora.internal.data.room.geofence

import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxCompletable
import kotlinx.coroutines.rx3.rxSingle
import kotlinx.coroutines.runBlocking

class PulsateGeofenceRepo(private val mPulsateGeofenceDao: PulsateGeofenceDao) {

    fun insertGeofences(geofences: List<PulsateGeofence>): Completable = rxCompletable {
        mPulsateGeofenceDao.replaceGeofences(geofences.map {
            PulsateGeofenceDBO(it.id, it.lat.toString(), it.lng.toString(), it.tag, it.radius, it.name)
        })
    }

    fun getGeofenceList(): Single<List<PulsateGeofenceDBO>> =
        rxSingle { mPulsateGeofenceDao.getGeofenceList() }

    /** Fails with NoSuchElementException for a guid that is not stored. */
    fun getGeofenceWithGuid(geofenceGuid: String): Single<PulsateGeofenceDBO> = rxSingle {
        mPulsateGeofenceDao.getGeofenceWithGuid(geofenceGuid)
            ?: throw NoSuchElementException("No geofence $geofenceGuid")
    }

    /** Stored before it returns, so a repeat that follows the send is seen as one. */
    fun insertActiveGeofence(guid: String, transition: Int) {
        runBlocking {
            mPulsateGeofenceDao.insertActiveGeofence(
                PulsateActiveGeofenceDBO(guid, transition, System.currentTimeMillis())
            )
        }
    }

    /** True when this transition is the one last sent for the geofence (a repeat to skip). */
    fun isActiveGeofence(
        pulsateGeofenceLogDBO: PulsateGeofenceLogDBO,
        guid: String,
        transition: Int
    ): Single<Boolean> = rxSingle {
        val active = mPulsateGeofenceDao.getActiveGeofence(guid)
        val repeated = active?.transition == transition
        pulsateGeofenceLogDBO.geofenceEventDetails += "\nlast sent transition: ${active?.transition ?: "none"}, repeated: $repeated"
        repeated
    }
}
