package com.obvora.internal.data.room.inbox

import com.obvora.internal.features.feed.feed.data.PulsateFeedRepo
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle

/**
 * The Rx face of the stored inbox for the Room manager; the reads and writes are the feed repo's.
 * A page or conversation not stored yet reads as empty.
 */
class PulsateInboxRepo internal constructor(private val mPulsateFeedRepo: PulsateFeedRepo) {

    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun getInboxForCurrentUser(alias: String): Single<PulsateInboxDBO> = rxSingle {
        val inbox: PulsateInboxDBO? = mPulsateFeedRepo.getInboxForCurrentUser(alias)
        inbox ?: PulsateInboxDBO(alias, "")
    }

    fun getMessages(guid: String, alias: String): Single<PulsateMessagesDBO> = rxSingle {
        val messages: PulsateMessagesDBO? = mPulsateFeedRepo.getMessages(guid, alias)
        messages ?: PulsateMessagesDBO(guid, alias, "")
    }

    fun insertInbox(alias: String, inbox: String) {
        mScope.launch { mPulsateFeedRepo.insertInbox(alias, inbox) }
    }

    fun insertMessages(guid: String, alias: String, messages: String) {
        mScope.launch { mPulsateFeedRepo.insertMessages(guid, alias, messages) }
    }
}
