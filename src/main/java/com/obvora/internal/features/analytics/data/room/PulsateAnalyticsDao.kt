/*
 * Room access to stored screen records: append one, read all starting with the oldest, or clear
 * the table.
 */
package com.obvora.internal.features.analytics.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO

@Dao
interface PulsateAnalyticsDao {
    @Insert
    suspend fun insertScreenRecord(pulsateScreenRecordDBO: PulsateScreenRecordDBO)

    /**
     * Ordered by startAt ascending, so records come back in the order screens started, not in
     * insertion order.
     */
    @Query("SELECT * FROM pulsate_screen_record ORDER BY startAt")
    suspend fun getAllScreenRecords(): List<PulsateScreenRecordDBO>

    @Query("DELETE FROM pulsate_screen_record")
    suspend fun deleteAllScreenRecords()
}
