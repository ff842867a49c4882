package com.lannono.sdk.authentication

import androidx.fragment.app.Fragment

/** Makes the host app's screen for an externally managed authenticator. */
fun interface ExternalAuthFragmentFactory {
    fun create(): Fragment
}
