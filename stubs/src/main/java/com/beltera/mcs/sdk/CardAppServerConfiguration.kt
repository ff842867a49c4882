// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: the SDK
// server's end point and TLS settings.
package com.beltera.mcs.sdk

class CardAppServerConfiguration private constructor(
    val endPoint: String?,
    val disableSSL: Boolean,
    val publicKeys: List<String>?
) {
    class Builder {
        private var endPoint: String? = null
        private var disableSSL = false
        private var publicKeys: List<String>? = null

        fun endPoint(value: String) = apply { endPoint = value }
        fun disableSSL(value: Boolean) = apply { disableSSL = value }
        fun publicKeys(value: List<String>?) = apply { publicKeys = value }
        fun build() = CardAppServerConfiguration(endPoint, disableSSL, publicKeys)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
