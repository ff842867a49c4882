package com.lannono.sdk.internal

import io.reactivex.Completable
import io.reactivex.Single

/** Session operations keyed by a token string. */
internal interface getWindowToken {
    fun cancel(token: String): Single<String>

    fun vKlk90gHmjqwe23ghqeR(token: String): Completable

    fun getLocation(token: String): Completable
}
