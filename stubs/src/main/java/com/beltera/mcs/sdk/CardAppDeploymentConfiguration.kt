// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: the tokens
// that identify the host app and institution to the SDK.
package com.beltera.mcs.sdk

class CardAppDeploymentConfiguration private constructor(
    val appToken: String?,
    val fiToken: String?,
    val deploymentToken: String?,
    val googleAPIKey: String?
) {
    class Builder {
        private var appToken: String? = null
        private var fiToken: String? = null
        private var deploymentToken: String? = null
        private var googleAPIKey: String? = null

        fun appToken(value: String) = apply { appToken = value }
        fun fiToken(value: String) = apply { fiToken = value }
        fun deploymentToken(value: String) = apply { deploymentToken = value }
        fun googleAPIKey(value: String) = apply { googleAPIKey = value }
        fun build() = CardAppDeploymentConfiguration(appToken, fiToken, deploymentToken, googleAPIKey)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
