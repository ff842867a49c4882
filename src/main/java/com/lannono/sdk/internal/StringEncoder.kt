package com.lannono.sdk.internal

/** Encodes a string into the form sent to the backend. */
internal interface StringEncoder {
    fun encode(input: String): String
}
