package com.lannono.sdk.internal

import io.reactivex.Single

/** Provides the access token of the current session. */
fun interface TokenProvider {
    fun getToken(): Single<String>
}
