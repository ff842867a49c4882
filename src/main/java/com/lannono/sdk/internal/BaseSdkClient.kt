package com.lannono.sdk.internal

import io.reactivex.Single
import retrofit2.HttpException
import retrofit2.Response

/**
 * Base of the clients that read the gateway's raw replies (redirects included): a reply with an error status fails
 * with the SDK error that its body names.
 */
abstract class BaseSdkClient(protected val context: SdkComponents) {
    protected fun <T> checkResponse(reply: Single<Response<T>>): Single<Response<T>> = reply.flatMap {
        if (it.code() < 400) Single.just(it) else Single.error(ErrorParser.mapError(HttpException(it)))
    }
}
