package com.lannono.sdk.internal

/** The HTTP client's defaults: the timeout, in seconds, when a configuration gives none. */
class ClientSetupDefaults(val timeoutSeconds: Long = 60L)
