package com.lannono.sdk.internal

import io.reactivex.Single

/** The app's push token. */
internal interface TokenSource {
    fun load(): Single<String>
}
