package com.lannono.sdk.internal

import io.reactivex.Completable

/** Deregisters a device or user by its id. */
interface DeregistrationManager {
    fun deregister(id: String): Completable
}
