/*
 * Holds the back face of a campaign card as parsed from JSON, including its buttons, and converts
 * it into the domain PulsateCardBack. Each button's call-to-action attributes go through
 * PulsateCardAttrsDTO's own conversion.
 */
package com.obvora.internal.data.network.dto.response.feed.card.part

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.cards.parts.PulsateCardBack
import com.obvora.internal.data.model.feed.cards.parts.PulsateCardButton
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO

/** The back of a campaign card as the server sends it. */
data class PulsateCardBackDTO(
    @Expose @SerializedName("admin_name") val adminName: String? = null,
    @Expose @SerializedName("personal_message") val personalMessage: String? = null,
    @Expose @SerializedName("buttons") val buttons: List<Button>? = null
) {
    data class Button(
        @Expose @SerializedName("text") val text: String? = null,
        @Expose @SerializedName("call_to_action_attrs") val callToActionAttrs: PulsateCardAttrsDTO? = null
    )

    /**
     * A null button list gives an empty list, and missing names and texts become empty strings. A
     * button without attributes keeps null attributes instead of getting a default.
     */
    fun asDomainModel() = PulsateCardBack(
        adminName ?: "",
        personalMessage ?: "",
        buttons.orEmpty().map { PulsateCardButton(it.text ?: "", it.callToActionAttrs?.asDomainModel()) }
    )
}
