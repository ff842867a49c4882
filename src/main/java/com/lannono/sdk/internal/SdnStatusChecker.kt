/*
 * Wraps a device check's availability result for a context in an RxJava Single.
 */
package com.lannono.sdk.internal

import android.content.Context

import io.reactivex.Single

class SdnStatusChecker private constructor(
    private val context: Context, private val sdn: DeviceCheck
) : SdnStatusCheck {

    constructor(context: Context) : this(context, run {
        ServiceLocator.getLocation()
        ServiceLocator.deobfuscate()
    })

    override fun cancel(): Single<Boolean> {
        // Single.just takes a ready value, so the check runs when cancel is called, not on
        // subscription.
        return Single.just(sdn.checkSdnAvailable(context))
    }
}
