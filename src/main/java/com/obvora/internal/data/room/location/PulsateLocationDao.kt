/*
 * Room queries for the single last-location row and for the growing location history.
 */
package com.obvora.internal.data.room.location

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO

@Dao
interface PulsateLocationDao {
    /**
     * With the entity's default uid of 1, REPLACE overwrites the same row each time instead of
     * adding one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLastLocation(lastLocation: PulsateLastLocationDBO)

    @Query("SELECT * FROM pulsate_last_location LIMIT 1")
    suspend fun getLastLocation(): PulsateLastLocationDBO?

    @Insert
    suspend fun insertLocationHistory(location: PulsateLocationHistoryDBO)

    /**
     * Newest first, ordered by the time stored with each location.
     */
    @Query("SELECT * FROM pulsate_location_history ORDER BY timeMillis DESC")
    suspend fun getLocationHistory(): List<PulsateLocationHistoryDBO>

    /**
     * Clears the whole history in one statement; the last-location row is not touched.
     */
    @Query("DELETE FROM pulsate_location_history")
    suspend fun deleteLocationHistory()
}
