package com.lannono.sdk.internal

import com.lannono.sdk.initialization.Configuration

internal class SetValueFactory : (Configuration) -> setValue {

    /**
     * Builds a new setValue for each configuration passed in; nothing is cached.
     */
    override fun invoke(it: Configuration): setValue {
        return setValue(it)
    }
}
