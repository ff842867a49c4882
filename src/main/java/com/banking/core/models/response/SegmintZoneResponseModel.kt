package com.banking.core.models.response

import com.squareup.moshi.JsonClass

/**
 * The offers of a promotion zone. Read by SegmintZoneResponseModelJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class SegmintZoneResponseModel(val offers: List<SegmintOfferModel>) {
    /** One offer: its id, the text or image shown and the link it opens. */
    data class SegmintOfferModel(
        val id: String? = null,
        val content: String? = null,
        val url: String? = null
    )
}
