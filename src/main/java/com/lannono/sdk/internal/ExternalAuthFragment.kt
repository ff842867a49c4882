package com.lannono.sdk.internal

/**
 * Omitting domainInfo resolves the default on every construction. toString labels it
 * ServiceDiscoveryConfig.
 */
internal data class ExternalAuthFragment(
    @JvmField val sdn: String,
    @JvmField val domainInfo: DomainInfo = run {
        Dependencies.ensureInitialised()
        (Dependencies.resolve(arrayOf<Any>(), -1709244026, 1709244032, System.currentTimeMillis().toInt())
            as Psd2FailureCode).defaultDomainInfo()
    }
) {
    /** A client id with the gateway settings to reach it by. */
    constructor(sdn: String, settings: NetworkSettings) :
        this(sdn, DomainInfo(settings.endpoint, settings.pinningCertHashes, settings.callTimeout)) {
        networkSettings = settings
    }

    /** The gateway settings given with the client id, if any. */
    var networkSettings: NetworkSettings? = null

    /** The client id. */
    val getAuthenticatorId: String
        get() = sdn

    override fun toString(): String {
        return "ServiceDiscoveryConfig(sdn=$sdn, domainInfo=$domainInfo)"
    }
}
