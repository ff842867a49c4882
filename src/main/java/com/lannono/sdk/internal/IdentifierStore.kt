package com.lannono.sdk.internal

/** Where the core keeps the identifier of the user it collects for: one key of a key-value store. */
class IdentifierStore(val storage: KeyValueStore, val key: String)
