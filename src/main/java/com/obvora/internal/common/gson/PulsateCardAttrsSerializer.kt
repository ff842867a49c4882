package com.obvora.internal.common.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO
import java.lang.reflect.Type

/** Writes card attributes as an object (the deserializer reads that form too). */
class PulsateCardAttrsSerializer : JsonSerializer<PulsateCardAttrsDTO> {
    override fun serialize(src: PulsateCardAttrsDTO, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        Gson().toJsonTree(src)
}
