/*
 * Maps one geofence JSON object to a PulsateGeofenceDTO; missing or unparsable named fields become
 * an empty string or zero instead of failing.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.obvora.internal.data.network.dto.response.location.PulsateGeofenceDTO
import java.lang.reflect.Type

/**
 * Reads a circular geofence. Coordinates and radius may be numbers or numeric strings; the centre
 * is "latitude"/"longitude" or a "location" array [lat, lng].
 */
class PulsateGeofenceDeserializer : JsonDeserializer<PulsateGeofenceDTO> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PulsateGeofenceDTO {
        val o = json.asJsonObject
        val location = o.get("location")?.takeIf { it.isJsonArray }?.asJsonArray
        // The location array wins over latitude/longitude: {"radius":"150","latitude":"1.5"} gives
        // radius 150f, lat 1.5 and lng 0.0, since longitude is absent.
        return PulsateGeofenceDTO(
            guid = o.string("guid"),
            name = o.string("name"),
            tag = o.string("tag"),
            radius = o.string("radius").toFloatOrNull() ?: 0f,
            lat = location?.get(0)?.asDouble ?: o.string("latitude").toDoubleOrNull() ?: 0.0,
            lng = location?.get(1)?.asDouble ?: o.string("longitude").toDoubleOrNull() ?: 0.0
        )
    }

    /**
     * Returns the primitive's text, so the number 150 reads as "150"; absent keys, JSON null,
     * objects and arrays give "".
     */
    private fun JsonObject.string(key: String): String =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
}
