package com.obvora.internal.data.room.user

import com.obvora.internal.data.network.dto.request.updateuser.PulsateUserActionBody
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO

class PulsateUserRepo internal constructor(
    private val mPulsateUserDao: PulsateUserDao
) {

    /**
     * The profile of the active alias; a user seen for the first time gets a default profile.
     * The DAO's single-row queries answer null for no row although typed non-null, hence the
     * nullable locals.
     */
    suspend fun getUserData(): PulsateUserDataDBO {
        val alias = getActiveUserAlias()?.alias ?: ""
        val userData: PulsateUserDataDBO? = mPulsateUserDao.getUserDataForAlias(alias)
        return userData ?: mPulsateUserDao.createActiveUserData()
    }

    suspend fun updateUserData(pulsateUserDataDBO: PulsateUserDataDBO) {
        mPulsateUserDao.insertUserData(pulsateUserDataDBO)
    }

    suspend fun getUserUpdates(): MutableList<PulsateUserUpdateDBO> = mPulsateUserDao.getUserUpdates()

    suspend fun insertUserUpdate(pulsateUserUpdateDBO: PulsateUserUpdateDBO) {
        mPulsateUserDao.insertUserUpdate(pulsateUserUpdateDBO)
    }

    suspend fun deleteAllUserUpdates() {
        mPulsateUserDao.deleteAllUserUpdates()
    }

    /** Stored actions in the shape the update request sends them. */
    suspend fun getUserActions(): List<PulsateUserActionBody> =
        mPulsateUserDao.getUserActions().map {
            PulsateUserActionBody(it.guid, it.action, it.type, it.occurredAtList)
        }

    /** The stored action for this key, or a new one with no occurrences yet. */
    suspend fun getUserAction(puuid: String, contentId: String, type: String): PulsateUserActionDBO {
        val dbo: PulsateUserActionDBO? = mPulsateUserDao.getUserAction(puuid, contentId, type)
        return dbo ?: PulsateUserActionDBO(puuid, contentId, type)
    }

    suspend fun insertUserAction(pulsateUserActionDBO: PulsateUserActionDBO) {
        mPulsateUserDao.insertUserAction(pulsateUserActionDBO)
    }

    suspend fun deleteAllUserActions() {
        mPulsateUserDao.deleteAllUserActions()
    }

    suspend fun getActiveUserAlias(): PulsateCurrentUserDBO? = mPulsateUserDao.getActiveUserAlias()

    suspend fun setActiveUserAlias(pulsateCurrentUserDBO: PulsateCurrentUserDBO) {
        mPulsateUserDao.insertCurrentUser(pulsateCurrentUserDBO)
    }
}
