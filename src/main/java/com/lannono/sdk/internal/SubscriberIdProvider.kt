package com.lannono.sdk.internal

import io.reactivex.Single

/** Gives the id of the subscriber this device is bound to. */
internal fun interface SubscriberIdProvider {
    fun getSubscriberId(): Single<String>
}
