/*
 * Base for tasks that act on DeviceFeatures. toCompletable wraps execute in a Completable that
 * subscribes on the scheduler from the shared companion IoCallScheduler. DelegatingTask only
 * borrows its delegate's label: it completes immediately, runs nothing, and call returns null.
 */
package com.lannono.sdk.internal

import io.reactivex.Completable
import java.util.concurrent.Callable

internal abstract class CompletableCallable<T> : Callable<T> {

    open fun toCompletable(feature: DeviceFeatures): Completable {
        return Completable
            .fromAction { execute(feature) }
            .subscribeOn(patternResetter.getAuthenticatorId())
    }

    abstract fun execute(feature: DeviceFeatures)

    abstract fun label(): String

    internal class DelegatingTask<T> constructor(private val delegate: CompletableCallable<*>) :
        CompletableCallable<T>() {
        override fun execute(feature: DeviceFeatures) {
        }

        override fun label(): String {
            return delegate.label()
        }

        override fun toCompletable(feature: DeviceFeatures): Completable {
            return Completable.complete()
        }

        override fun call(): T? {
            return null
        }
    }

    companion object {
        private val patternResetter = IoCallScheduler()
    }
}
