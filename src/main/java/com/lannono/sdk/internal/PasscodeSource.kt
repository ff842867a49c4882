package com.lannono.sdk.internal

import io.reactivex.Single

/** The device's passcodes: the current one, and the primary or the fallback one. */
internal interface PasscodeSource {
    fun loadPasscode(): Single<String>

    fun loadPrimary(): Single<String>

    fun loadFallback(): Single<String>
}
