/*
 * Declares the Retrofit endpoints for the inbox: reading the inbox, one item or a thread's
 * messages, posting a message or a new thread, and archiving an item. Each call returns an RxJava
 * Observable that emits the parsed response or an error. Callers build the query maps themselves,
 * so parameter names are not checked here.
 */
package com.obvora.internal.data.network.interfaces

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import com.obvora.internal.data.network.dto.request.inbox.PulsateArchiveBody
import io.reactivex.rxjava3.core.Observable

interface PulsateInboxApiInterface {

    /**
     * Every key and value in params becomes a query parameter, unchanged.
     */
    @GET("/api/mobile/v2/messages/get_inbox")
    fun getInbox(
        @QueryMap params: Map<String, String>,
    ): Observable<com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedDTO>

    @GET("/api/mobile/v2/messages/get_inbox_item")
    fun getInboxItem(
        @QueryMap params: Map<String, String>,
    ): Observable<com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO>

    @GET("/api/mobile/v2/messages/get_messages")
    fun getThreadMessages(
        @QueryMap params: Map<String, String>,
    ): Observable<com.obvora.internal.data.network.dto.response.feed.message.PulsateGetMessageDTO>

    /**
     * The request body is serialized as JSON, and the created message comes back as its DTO.
     */
    @POST("/api/mobile/v2/messages/create_message")
    fun sendMessage(
        @Body request: com.obvora.internal.data.network.dto.request.inbox.PulsateSendMessageBody,
    ): Observable<com.obvora.internal.data.network.dto.response.feed.message.PulsateMessageDTO>

    /**
     * A new thread is created on a separate endpoint from replies, and returns its own DTO type.
     */
    @POST("/api/mobile/v2/messages/create_talk")
    fun sendNewThread(
        @Body request: com.obvora.internal.data.network.dto.request.inbox.PulsateCreateNewThreadBody,
    ): Observable<com.obvora.internal.data.network.dto.response.feed.thread.PulsateCreateThreadDTO>


    /**
     * The result is typed Any, so no body is mapped and callers learn only success or failure.
     */
    @PUT("/api/mobile/v2/general/archive")
    fun archiveInboxItem(
        @Body request: PulsateArchiveBody,
    ): Observable<Any>
}
