package com.lannono.sdk.internal

/** The HTTP client set-up the delivery mode starts from. */
class ClientSetup(val defaults: ClientSetupDefaults)
