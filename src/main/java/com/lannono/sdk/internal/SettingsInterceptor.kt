package com.lannono.sdk.internal

import okhttp3.Interceptor
import okhttp3.Response

/** Puts the stored request settings on every request as headers. */
class SettingsInterceptor(private val settingsStore: SettingsStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((name, value) in settingsStore.headers) {
            builder.header(name, value)
        }
        return chain.proceed(builder.build())
    }
}
