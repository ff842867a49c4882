package com.lannono.sdk.internal

import io.reactivex.Completable
import java.util.concurrent.Callable

internal abstract class CompletableCallable<T> : Callable<T> {

    /**
     * Wraps execute(feature) and applies the scheduler of the resetter shared by all instances.
     */
    open fun toCompletable(feature: FeatureSet): Completable {
        return Completable
            .o { execute(feature) }
            .w(patternResetter.scheduler)
    }

    abstract fun execute(feature: FeatureSet)

    abstract fun label(): String

    /**
     * Only the label comes from the delegate. The delegate is never executed, and call always
     * returns null.
     */
    internal class DelegatingTask<T> constructor(private val delegate: CompletableCallable<*>) :
        CompletableCallable<T>() {
        override fun execute(feature: FeatureSet) {
        }

        override fun label(): String {
            return delegate.label()
        }

        override fun toCompletable(feature: FeatureSet): Completable {
            return Completable.e()
        }

        override fun call(): T? {
            return null
        }
    }

    companion object {
        private val patternResetter = ValueDeleter()
    }
}
