/*
 * Turns one JSON inbox entry into the matching subclass of PulsateFeedItemDTO by reading its
 * "type" string, then lets Gson fill that concrete class from the same JSON.
 * PulsateInboxItemSerializer writes this key, so entries round-trip.
 */
package com.obvora.internal.common.gson

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOCard
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOTalk
import java.lang.reflect.Type

/** Reads an inbox entry as a card or a talk, by its "type". */
class PulsateInboxItemDeserializer : JsonDeserializer<PulsateFeedItemDTO> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PulsateFeedItemDTO {
        // A missing, JSON-null or non-primitive "type" becomes null here and falls to the error
        // branch.
        val type = json.asJsonObject.get("type")?.takeIf { it.isJsonPrimitive }?.asString
        val target = when (type) {
            PulsateFeedItemDTOCard.TYPE -> PulsateFeedItemDTOCard::class.java
            PulsateFeedItemDTOTalk.TYPE -> PulsateFeedItemDTOTalk::class.java
            else -> throw JsonParseException("Unknown inbox item type: $type")
        }
        // Passing the concrete class, not typeOfT, makes Gson map that subclass's fields.
        return context.deserialize(json, target)
    }
}
