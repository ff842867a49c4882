/*
 * Room access to the offline feed cache. It holds one inbox row per alias and one messages row per
 * guid and alias pair. Both inserts use REPLACE, so saving again for the same key overwrites the
 * earlier JSON rather than failing or adding a duplicate.
 */
package com.obvora.internal.features.feed.feed.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO

@Dao
interface PulsateFeedDao {
    @Query("SELECT * FROM pulsate_inbox WHERE alias = :alias")
    suspend fun getInboxForAlias(alias: String): PulsateInboxDBO

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInbox(inbox: PulsateInboxDBO)

    @Query("SELECT * FROM pulsate_messages WHERE guid = :guid AND alias = :alias")
    suspend fun getMessages(guid: String, alias: String): PulsateMessagesDBO

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: PulsateMessagesDBO)
}
