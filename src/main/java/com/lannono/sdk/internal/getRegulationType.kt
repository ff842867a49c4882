package com.lannono.sdk.internal

import io.reactivex.Single

/** Lookups that answer a string with a string, each through a Single. */
internal interface getRegulationType {
    fun dispatchDisplayHint(value: String): Single<String>

    fun vKlk90gHmjqwe23ghqeR(value: String): Single<String>

    fun getLocation(value: String): Single<String>
}
