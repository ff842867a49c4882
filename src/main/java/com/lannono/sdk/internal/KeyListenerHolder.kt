package com.lannono.sdk.internal

/**
 * The call states found active during a collection; only an active one is kept.
 */
class KeyListenerHolder {
    @Volatile
    var primaryEnabled: Boolean = false

    @Volatile
    var secondaryEnabled: Boolean = false
}
