package com.lannono.sdk.internal

import com.lannono.sdk.initialization.Configuration

internal class SetValueFactory : (Configuration) -> ConfigurationSnapshot {

    /**
     * Builds a new ConfigurationSnapshot for each configuration passed in; nothing is cached.
     */
    override fun invoke(it: Configuration): ConfigurationSnapshot {
        return ConfigurationSnapshot(it)
    }
}
