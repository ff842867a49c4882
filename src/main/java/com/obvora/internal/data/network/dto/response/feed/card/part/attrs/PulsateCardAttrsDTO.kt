/*
 * Parses a card's call-to-action attributes (a destination, its type, and in-app events as
 * type/value pairs) and converts them to PulsateCardCallToActionAttrs.
 */
package com.obvora.internal.data.network.dto.response.feed.card.part.attrs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardInAppEvent

/** A card's call-to-action attributes; the server may send them as an object or as a JSON string. */
data class PulsateCardAttrsDTO(
    @Expose @SerializedName("destination") val destination: String? = null,
    @Expose @SerializedName("destination_type") val destinationType: String? = null,
    @Expose @SerializedName("in_app_events") val inAppEvents: List<InAppEvent>? = null
) {
    data class InAppEvent(
        @Expose @SerializedName("type") val type: String? = null,
        @Expose @SerializedName("value") val value: String? = null
    )

    /**
     * The domain constructor takes the events first, then destination and destinationType. A null
     * event list becomes empty and any null string becomes empty, so one event with no value maps
     * to (type, "").
     */
    fun asDomainModel() = PulsateCardCallToActionAttrs(
        inAppEvents.orEmpty().map { PulsateCardInAppEvent(it.type ?: "", it.value ?: "") },
        destination ?: "",
        destinationType ?: ""
    )
}
