package com.lannono.sdk.internal

/**
 * One answer of a [CodeSource]: its value, or a [ResponseException] when there is none.
 */
interface CodeResponse {
    fun readValue(): String

    class ResponseException(message: String?) : Exception(message)
}
