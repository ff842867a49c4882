/*
 * Room queries for the list of monitored beacons and for the last event sent per beacon. The list
 * is swapped wholesale inside one transaction, while the active-beacon table is upserted one row
 * at a time.
 */
package com.obvora.internal.data.room.beacon

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO

@Dao
interface PulsateBeaconDao {
    @Query("DELETE FROM pulsate_beacon")
    suspend fun deleteBeacons()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBeacons(beacons: List<PulsateBeaconDBO>)

    /** The stored list is replaced whole by what the server sent last. */
    @Transaction
    suspend fun replaceBeacons(beacons: List<PulsateBeaconDBO>) {
        // Deletes first so that beacons the server dropped disappear; the @Transaction wrapper
        // keeps readers from seeing the empty table between the two steps.
        deleteBeacons()
        insertBeacons(beacons)
    }

    @Query("SELECT * FROM pulsate_beacon")
    suspend fun getBeaconList(): List<PulsateBeaconDBO>

    /**
     * The uuid matches ignoring case, so an upper-case uuid finds a lower-case one, while major
     * and minor must match exactly.
     */
    @Query("SELECT COUNT(*) FROM pulsate_beacon WHERE uuid = :uuid COLLATE NOCASE AND major = :major AND minor = :minor")
    suspend fun countBeacon(uuid: String, major: String, minor: String): Int

    /**
     * REPLACE on the (id1, id2, id3) key overwrites the earlier event for that beacon, so only the
     * latest one is kept.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertActiveBeacon(activeBeacon: PulsateActiveBeaconDBO)

    /**
     * Same matching as countBeacon: id1 ignores case, and id2 and id3 must be equal. Returns null
     * when no event has been recorded.
     */
    @Query("SELECT * FROM pulsate_active_beacon WHERE id1 = :id1 COLLATE NOCASE AND id2 = :id2 AND id3 = :id3")
    suspend fun getActiveBeacon(id1: String, id2: String, id3: String): PulsateActiveBeaconDBO?
}
