/*
 * Deferred call that captures client, key and params and submits them once each time it is
 * invoked.
 */
package com.lannono.sdk.authentication

import com.lannono.sdk.internal.AuthRequestClient

internal class RequestSubmitter(
    private val client: AuthRequestClient,
    private val key: String,
    private val params: Map<String, String>
) : () -> Unit {

    override fun invoke() {
        client.submit(key, params)
    }
}
