package com.lannono.sdk.internal

/** Sends an authentication request, named by its key, with its parameters. */
interface AuthRequestClient {
    fun submit(key: String, params: Map<String, String>)
}
