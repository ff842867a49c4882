package com.lannono.sdk.authentication

/** Makes the host app's screen for an externally managed authenticator. */
fun interface ExternalAuthFragmentFactory {
    fun create(): ExternalAuthFragment
}
