package com.lannono.sdk.internal

/**
 * String values stored under string keys.
 */
interface KeyValueStore {
    fun setValue(key: String, value: String): Boolean

    fun getValue(key: String): String?

    fun deleteValue(key: String): Boolean
}
