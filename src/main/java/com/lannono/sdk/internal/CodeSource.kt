package com.lannono.sdk.internal

/**
 * Where [StringDecoder] reads a code from: each request gives one response.
 */
interface CodeSource {
    fun request(): CodeResponse
}
