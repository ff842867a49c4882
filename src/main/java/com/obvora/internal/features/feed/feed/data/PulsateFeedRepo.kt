/*
 * Persists and reads a user's feed inbox, keyed by alias, and message lists, keyed by guid plus
 * alias, as raw strings through the Room DAO. Each call logs its start and outcome on the feed
 * manager debug channel. Failed reads return a fresh record with an empty string body instead of
 * throwing. Failed writes report the error and return without logging success.
 */
package com.obvora.internal.features.feed.feed.data

import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.feed.feed.data.room.PulsateFeedDao
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO
import kotlin.coroutines.cancellation.CancellationException

/**
 * Each method catches DAO exceptions other than cancellation, reports them and carries on, so
 * database errors do not reach callers.
 */
internal class PulsateFeedRepo(private val mPulsateFeedDao: PulsateFeedDao) {

    /**
     * Routes every message to the feed manager log flag and tag, so these lines appear only when
     * that debug channel shows them.
     */
    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_FEED_MANAGER,
            PulsateLogTag.PULSATE_FEED_MANAGER, message
        )
    }

    // ========================================================
    // Inbox
    // ========================================================
    suspend fun getInboxForCurrentUser(alias: String): PulsateInboxDBO {
        log("getInboxForCurrentUser($alias)")
        return try {
            val inbox = mPulsateFeedDao.getInboxForAlias(alias)
            log("getInboxForCurrentUser success")
            inbox
        } catch (error: CancellationException) {
            // Coroutine cancellation is an Exception subclass, so without this rethrow the generic
            // catch below would swallow it and the caller would keep running after cancellation.
            throw error
        } catch (error: Exception) {
            log("getInboxForCurrentUser error")
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(error)
            // Fallback keeps the requested alias but an empty inbox string, so callers get a
            // non-null record even when the query fails.
            PulsateInboxDBO(alias, "")
        }
    }

    suspend fun getMessages(guid: String, alias: String): PulsateMessagesDBO {
        log("getMessages($alias)")
        return try {
            val messages = mPulsateFeedDao.getMessages(guid, alias)
            log("getMessages success")
            messages
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            log("getMessages error")
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(error)
            // Same fallback as the inbox read, echoing both keys with an empty messages body.
            PulsateMessagesDBO(guid, alias, "")
        }
    }

    suspend fun insertInbox(alias: String, inbox: String) {
        log("insertInbox")
        // Built before the try, so only the DAO call is guarded.
        val inboxDBO = PulsateInboxDBO(alias, inbox)
        try {
            mPulsateFeedDao.insertInbox(inboxDBO)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            log("insertInbox error")
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(error)
            // Returning here skips the success log below.
            return
        }

        try {
            // Reached only when the insert did not throw.
            log("insertInbox success")
        } catch (error: Exception) {
            log("insertInbox error")
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(error)
        }
    }

    suspend fun insertMessages(guid: String, alias: String, messages: String) {
        log("insertMessages")
        val messagesDBO = PulsateMessagesDBO(guid, alias, messages)
        try {
            mPulsateFeedDao.insertMessages(messagesDBO)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            log("insertMessages error")
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(error)
            // Stops after reporting, so a failed write is never logged as a success.
            return
        }

        try {
            log("insertMessages success")
        } catch (error: Exception) {
            log("insertMessages error")
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(error)
        }
    }
}
