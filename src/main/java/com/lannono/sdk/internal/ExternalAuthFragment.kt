package com.lannono.sdk.internal

/**
 * Omitting domainInfo resolves the default on every construction. toString labels it
 * ServiceDiscoveryConfig.
 */
data class ExternalAuthFragment(
    @JvmField val sdn: String,
    @JvmField val domainInfo: DomainInfo = run {
        Dependencies.ensureInitialised()
        (Dependencies.resolve(arrayOf<Any>(), -1709244026, 1709244032, System.currentTimeMillis().toInt())
            as Psd2FailureCode).defaultDomainInfo()
    }
) {
    override fun toString(): String {
        return "ServiceDiscoveryConfig(sdn=$sdn, domainInfo=$domainInfo)"
    }
}
