package com.lannono.sdk.internal

import io.reactivex.Completable
import io.reactivex.Single

/** The device's stored registration. */
internal interface DeviceRegistry {
    fun clear(index: Int): Completable

    fun isRegistered(): Boolean

    fun loadRegistration(): Single<RegistrationData>
}
