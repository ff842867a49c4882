/*
 * Turns any failure into a Completable error carrying an SdkException, for use where a
 * Throwable-to-CompletableSource function is expected.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError

import io.reactivex.Completable
import io.reactivex.CompletableSource

internal class ErrorMapper : (Throwable) -> CompletableSource {

    override fun invoke(error: Throwable): CompletableSource {
        // An SdkException passes through untouched. Anything else, such as an IOException, is
        // wrapped with INITIALIZATION_ERROR and kept as the cause.
        return if (error is SdkException) {
            Completable.error(error)
        } else {
            val builder = SdkException.ErrorBuilder(CallsignError.INITIALIZATION_ERROR)
            builder.description = "Failed to initialize local service configuration"
            builder.cause = error
            val sdkError = builder.cancel()
            Completable.error(sdkError)
        }
    }
}
