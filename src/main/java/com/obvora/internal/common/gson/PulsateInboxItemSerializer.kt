package com.obvora.internal.common.gson

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import java.lang.reflect.Type

/** Writes an inbox entry with its "type", so PulsateInboxItemDeserializer can read it back. */
class PulsateInboxItemSerializer : JsonSerializer<PulsateFeedItemDTO> {
    override fun serialize(src: PulsateFeedItemDTO, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = context.serialize(src, src.javaClass).asJsonObject
        json.addProperty("type", src.type)
        return json
    }
}
