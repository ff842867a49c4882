/*
 * Room queries for the stored geofences and for the last transition sent per geofence.
 * replaceGeofences swaps the whole list inside one transaction, so the stored list matches the
 * last one written.
 */
package com.obvora.internal.data.room.geofence

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO

@Dao
interface PulsateGeofenceDao {
    @Query("DELETE FROM pulsate_geofence")
    suspend fun deleteGeofences()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGeofences(geofences: List<PulsateGeofenceDBO>)

    @Transaction
    suspend fun replaceGeofences(geofences: List<PulsateGeofenceDBO>) {
        // Deletes before inserting so geofences the server removed do not linger; the transaction
        // makes the pair atomic.
        deleteGeofences()
        insertGeofences(geofences)
    }

    @Query("SELECT * FROM pulsate_geofence")
    suspend fun getGeofenceList(): List<PulsateGeofenceDBO>

    /**
     * Looks up by the id column, which the repo fills with the geofence's id; returns null when it
     * is absent.
     */
    @Query("SELECT * FROM pulsate_geofence WHERE id = :guid")
    suspend fun getGeofenceWithGuid(guid: String): PulsateGeofenceDBO?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertActiveGeofence(activeGeofence: PulsateActiveGeofenceDBO)

    /**
     * Returns at most one row, since guid is the table's primary key.
     */
    @Query("SELECT * FROM pulsate_active_geofence WHERE guid = :guid")
    suspend fun getActiveGeofence(guid: String): PulsateActiveGeofenceDBO?
}
