package com.lannono.sdk.internal

import okhttp3.Interceptor
import okhttp3.Response

/** Marks every request as the SDK's JSON call. */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
