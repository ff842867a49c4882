package com.lannono.sdk.internal

/** Null-safe emptiness check for the configuration builder. */
class TextChecker {
    fun isEmpty(text: String?): Boolean = text == null || text.isEmpty()
}
