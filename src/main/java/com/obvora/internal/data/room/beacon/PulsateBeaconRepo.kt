/*
 * Puts Rx and fire-and-forget wrappers around PulsateBeaconDao for the beacon flow. The server's
 * beacon list is stored, a sighting is checked against it, and each sent event is recorded so a
 * repeat of the same event can be skipped. isActiveBeacon reads what insertActiveBeacon writes, so
 * a repeat is only caught once that background insert has finished.
 */
package com.obvora.internal.data.room.beacon

import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxCompletable
import kotlinx.coroutines.rx3.rxSingle
import org.altbeacon.beacon.Beacon

class PulsateBeaconRepo(private val mPulsateBeaconDao: PulsateBeaconDao) {

    /**
     * Background writes run here on IO threads; the SupervisorJob keeps one failed insert from
     * cancelling the others.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun insertBeacons(beacons: List<PulsateBeacon>): Completable = rxCompletable {
        // Only uuid, major and minor are kept, and the whole stored list is replaced by this one.
        mPulsateBeaconDao.replaceBeacons(beacons.map { PulsateBeaconDBO(it.uuid, it.major, it.minor) })
    }

    fun getBeaconList(): Single<List<PulsateBeaconDBO>> =
        rxSingle { mPulsateBeaconDao.getBeaconList() }

    /** True when the seen beacon (uuid, major, minor) is one the server asked for. */
    fun isValidBeacon(id1: String, id2: String, id3: String): Single<Boolean> =
        rxSingle { mPulsateBeaconDao.countBeacon(id1, id2, id3) > 0 }

    fun insertActiveBeacon(beacon: Beacon, event: String) {
        // Returns at once and the row is written later, so a check made right after may still see
        // the previous event.
        mScope.launch {
            mPulsateBeaconDao.insertActiveBeacon(
                PulsateActiveBeaconDBO(
                    beacon.id1.toString(), beacon.id2.toString(), beacon.id3.toString(),
                    event, System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * True when this event is the one last sent for the beacon (a repeat to skip). The finding is
     * added to the event's log.
     */
    fun isActiveBeacon(
        pulsateBeaconLogDBO: PulsateBeaconLogDBO,
        id1: String,
        id2: String,
        id3: String,
        event: String
    ): Single<Boolean> = rxSingle {
        val active = mPulsateBeaconDao.getActiveBeacon(id1, id2, id3)
        // With no stored row, active?.event is null and never equals event, so the first event for
        // a beacon is never a repeat; a stored "enter" followed by event "enter" gives true.
        val repeated = active?.event == event
        // Only the in-memory log object is changed here; persisting it is left to the caller.
        pulsateBeaconLogDBO.beaconEventDetails += "\nlast sent event: ${active?.event ?: "none"}, repeated: $repeated"
        repeated
    }
}
