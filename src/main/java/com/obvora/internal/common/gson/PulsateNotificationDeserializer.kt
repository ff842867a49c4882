package com.obvora.internal.common.gson

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obvora.internal.features.fcm.notification.PulsateCardNotification
import com.obvora.internal.features.fcm.notification.PulsateCardTalkNotification
import com.obvora.internal.features.fcm.notification.PulsateNotification
import com.obvora.internal.features.fcm.notification.PulsateSimpleNotification
import java.lang.reflect.Type

/**
 * Reads a push payload as the notification kind it is: a talk message (it names its talk, "tg"),
 * a campaign card (it has a card subject, "cs"), or else a simple push.
 */
class PulsateNotificationDeserializer : JsonDeserializer<PulsateNotification> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PulsateNotification {
        val o = json.asJsonObject
        fun has(key: String) = o.get(key)?.takeIf { it.isJsonPrimitive }?.asString.isNullOrEmpty().not()
        val target = when {
            has("tg") -> PulsateCardTalkNotification::class.java
            has("cs") -> PulsateCardNotification::class.java
            else -> PulsateSimpleNotification::class.java
        }
        // Only the payload's keys (the @Expose fields) are read; the rest is the SDK's own state.
        return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, target)
    }
}
