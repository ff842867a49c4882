package com.lannono.sdk.internal

import io.reactivex.Completable
import io.reactivex.Single

/** Whether the SDK's push handling is on, and the value kept for it. */
internal interface StateRepository {
    fun isEnabled(): Single<Boolean>

    fun clear(): Completable

    fun setValue(value: Int): Single<Int>
}
