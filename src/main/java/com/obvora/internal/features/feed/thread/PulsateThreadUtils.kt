package com.obvora.internal.features.feed.thread

import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.feed.messages.PulsateGetMessage
import com.obvora.internal.data.model.feed.messages.PulsateMessage
import io.reactivex.rxjava3.core.Observer

/** Conversation requests shared by the thread screens and the quick-reply action. */
object PulsateThreadUtils {

    /** All messages of a talk. */
    fun downloadAllMessage(guid: String, observer: Observer<PulsateGetMessage>) {
        PulsateProvider.getDI().dataManager().getThreadMessages(true, guid).subscribe(observer)
    }

    /** All messages of a campaign card's thread. */
    fun downloadAllMessageCard(guid: String, observer: Observer<PulsateGetMessage>) {
        PulsateProvider.getDI().dataManager().getThreadMessages(false, guid).subscribe(observer)
    }

    /** Sends a reply in a talk. */
    fun sendMessage(guid: String, message: String, observer: Observer<PulsateMessage>) {
        PulsateProvider.getDI().dataManager().sendMessage(true, guid, message).subscribe(observer)
    }

    /** Sends a reply in a campaign card's thread. */
    fun sendMessageForCard(guid: String, message: String, observer: Observer<PulsateMessage>) {
        PulsateProvider.getDI().dataManager().sendMessage(false, guid, message).subscribe(observer)
    }
}
