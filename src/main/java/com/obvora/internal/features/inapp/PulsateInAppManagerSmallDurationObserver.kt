/*
 * Adapts a Single of stored settings to an optional IPulsateValueListener, passing inAppDuration
 * on success or the error on failure.
 */
package com.obvora.internal.features.inapp

import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO

import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

class PulsateInAppManagerSmallDurationObserver(private val listener: IPulsateValueListener<Int>?) :
    SingleObserver<PulsateSettingsDBO> {

    /**
     * The Disposable is not kept, so this observer cannot cancel its subscription.
     */
    override fun onSubscribe(d: Disposable) = Unit

    override fun onSuccess(settings: PulsateSettingsDBO) {
        listener?.onSuccess(settings.inAppDuration)
    }

    override fun onError(e: Throwable) {
        listener?.onError(e)
    }
}
