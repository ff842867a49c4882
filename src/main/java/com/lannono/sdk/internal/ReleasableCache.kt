package com.lannono.sdk.internal

import java.lang.ref.WeakReference

/**
 * Base of the authenticator registry: the handlers registered by mechanism name, then by class
 * name, held weakly; a subclass drops what it caches for a handler that is removed.
 */
internal abstract class ReleasableCache {

    val legacyListeners: MutableMap<String, MutableMap<String?, WeakReference<AuthenticatorHandler>>> = HashMap()

    abstract fun onAuthenticatorRemoved(state: AuthenticatorHandler)
}
