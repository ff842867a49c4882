package com.lannono.sdk.internal

import com.lannono.sdk.initialization.Configuration

/** What an initialization starts from: the app's configuration, or a client id whose configuration the gateway has. */
internal class InitRequest private constructor(val configuration: Configuration?, private val client: ExternalAuthFragment?) {
    constructor(configuration: Configuration) : this(configuration, null)

    constructor(client: ExternalAuthFragment) : this(null, client)

    /** The client id's service discovery settings; only an initialization from a client id has them. */
    val cancel: ExternalAuthFragment
        get() = client ?: throw IllegalStateException("Initialization from a configuration has no client id")
}
