package com.obvora.internal.common.gson

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO
import java.lang.reflect.Type

/** Card attributes come as an object or as a string holding the object's JSON; both are read. */
class PulsateCardAttrsDeserializer : JsonDeserializer<PulsateCardAttrsDTO> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PulsateCardAttrsDTO? {
        val element = if (json.isJsonPrimitive) JsonParser.parseString(json.asString) else json
        if (!element.isJsonObject) return null
        return Gson().fromJson(element, PulsateCardAttrsDTO::class.java)
    }
}
