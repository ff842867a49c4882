package com.obvora.internal.common.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** Writes an object with its null fields kept (the server reads a null position as "unknown"). */
class PulsateJsonNullableAdapter : JsonSerializer<Any> {
    private val mGson: Gson = GsonBuilder().serializeNulls().create()

    override fun serialize(src: Any, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        mGson.toJsonTree(src)
}
