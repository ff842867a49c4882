/*
 * Room data-access interface over four tables: queued user updates, user actions, per-alias user
 * data and the current-user row. Updates and actions are inserted one at a time, read back as a
 * whole list and cleared in bulk, and createActiveUserData links the current-user row to a new
 * user-data row.
 */
package com.obvora.internal.data.room.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO

@Dao
internal interface PulsateUserDao {

    /**
     * REPLACE deletes any row with the same primary key and inserts the new one, so re-inserting a
     * key overwrites it rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserUpdate(pulsateUserUpdateDBO: PulsateUserUpdateDBO)

    @Query("SELECT * FROM " +
            "pulsate_user_update_data")
    suspend fun getUserUpdates(): MutableList<PulsateUserUpdateDBO>

    @Query("DELETE FROM " +
            "pulsate_user_update_data")
    suspend fun deleteAllUserUpdates()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserAction(pulsateUserActionDBO: PulsateUserActionDBO)

    /**
     * All three columns must match: guid, action and action_type together pick out the row.
     */
    @Query("SELECT * FROM " +
            "pulsate_user_action_data " +
            "WHERE guid = :guid " +
            "AND action = :action " +
            "AND action_type = :type")
    suspend fun getUserAction(guid: String, action: String, type: String): PulsateUserActionDBO

    @Query("SELECT * FROM " +
            "pulsate_user_action_data")
    suspend fun getUserActions(): MutableList<PulsateUserActionDBO>

    @Query("DELETE FROM " +
            "pulsate_user_action_data")
    suspend fun deleteAllUserActions()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserData(pulsateUserDataDBO: PulsateUserDataDBO)

    /**
     * Room finds the row by the entity's primary key; if no row matches, nothing changes.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateUserData(pulsateUserDataDBO: PulsateUserDataDBO)

    @Query("SELECT * FROM " +
            "pulsate_user_data " +
            "WHERE alias = :alias")
    suspend fun getUserDataForAlias(alias: String): PulsateUserDataDBO

    @Query("SELECT * FROM " +
            "pulsate_current_user")
    /**
     * Returns null when the table holds no row.
     */
    suspend fun getActiveUserAlias(): PulsateCurrentUserDBO?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCurrentUser(pulsateCurrentUserDBO: PulsateCurrentUserDBO)

    /**
     * Reading the alias and inserting run in one transaction, so no other write lands between
     * them; with no current-user row the empty string is passed on.
     */
    @Transaction
    suspend fun createActiveUserData(): PulsateUserDataDBO {
        val activeUserAlias = getActiveUserAlias()?.alias ?: ""
        val userData = PulsateUserDataDBO(
            activeUserAlias
        )
        insertUserData(userData)

        return userData
    }

}
