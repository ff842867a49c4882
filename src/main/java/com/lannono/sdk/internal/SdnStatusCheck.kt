package com.lannono.sdk.internal

import io.reactivex.Single

/** A yes/no check of the device, answered as a Single (the SDN status checker's type). */
interface SdnStatusCheck {
    fun cancel(): Single<Boolean>
}
