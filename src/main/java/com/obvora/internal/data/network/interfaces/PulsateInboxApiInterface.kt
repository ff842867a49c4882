package com.obvora.internal.data.network.interfaces

import a50.a_2
import a50.f_2
import a50.o_2
import a50.p_2
import a50.u_2
import com.obvora.internal.data.network.dto.request.inbox.PulsateArchiveBody
import ix.i_2

/**
 * Read calls take their query parameters as a string map, and create and archive calls send a
 * request body object.
 */
interface PulsateInboxApiInterface {

    @f_2("/api/mobile/v2/messages/get_inbox")
    fun getInbox(
        @u_2 params: Map<String, String>,
    ): i_2<com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedDTO>

    @f_2("/api/mobile/v2/messages/get_inbox_item")
    fun getInboxItem(
        @u_2 params: Map<String, String>,
    ): i_2<com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO>

    @f_2("/api/mobile/v2/messages/get_messages")
    fun getThreadMessages(
        @u_2 params: Map<String, String>,
    ): i_2<com.obvora.internal.data.network.dto.response.feed.message.PulsateGetMessageDTO>

    /**
     * A reply into an existing thread. A new thread goes through sendNewThread, which has its own
     * body and response types.
     */
    @o_2("/api/mobile/v2/messages/create_message")
    fun sendMessage(
        @a_2 request: com.obvora.internal.data.network.dto.request.inbox.PulsateSendMessageBody,
    ): i_2<com.obvora.internal.data.network.dto.response.feed.message.PulsateMessageDTO>

    @o_2("/api/mobile/v2/messages/create_talk")
    fun sendNewThread(
        @a_2 request: com.obvora.internal.data.network.dto.request.inbox.PulsateCreateNewThreadBody,
    ): i_2<com.obvora.internal.data.network.dto.response.feed.thread.PulsateCreateThreadDTO>


    /**
     * Typed as Any, so nothing in the archive response is read into a DTO.
     */
    @p_2("/api/mobile/v2/general/archive")
    fun archiveInboxItem(
        @a_2 request: PulsateArchiveBody,
    ): i_2<Any>
}
