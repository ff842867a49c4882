// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: the signed-in
// user's reference and single-sign-on payload.
package com.beltera.mcs.sdk

class CardAppUserConfiguration private constructor(
    val subscriberReferenceId: String?,
    val ssoPayload: String?
) {
    class Builder {
        private var subscriberReferenceId: String? = null
        private var ssoPayload: String? = null

        fun subscriberReferenceId(value: String) = apply { subscriberReferenceId = value }
        fun ssoPayload(value: String) = apply { ssoPayload = value }
        fun build() = CardAppUserConfiguration(subscriberReferenceId, ssoPayload)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
