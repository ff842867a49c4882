/*
 * Pairs an external-auth fragment with the configuration behind it; when only a fragment is given,
 * configuration stays null.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.initialization.Configuration

internal class ExternalAuthSetup {
    val externalAuth: ExternalAuthFragment
    val configuration: Configuration?

    constructor(externalAuth: ExternalAuthFragment) {
        configuration = null
        this.externalAuth = externalAuth
    }

    constructor(configuration: Configuration) {
        this.configuration = configuration
        // The fragment is built from the configuration's serviceConfigId.
        externalAuth = ExternalAuthFragment(configuration.serviceConfigId)
    }
}
