/*
 * OkHttp interceptor that blocks the calling network thread on the provider's Single, then sends
 * the request with a Bearer header, or unchanged when no token comes.
 */
package com.lannono.sdk.internal

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/** Adds the session's access token to every request. */
class TokenInterceptor(private val provider: TokenProvider, private val options: TokenInterceptorOptions) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = try {
            provider.getToken().blockingGet()
        } catch (e: RuntimeException) {
            // A failing provider aborts the call only when required is set; otherwise the request
            // goes out without the header.
            if (options.required) throw IOException("No access token", e)
            null
        }
        if (token.isNullOrEmpty()) {
            return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request().newBuilder().header(options.headerName, "Bearer $token").build())
    }
}
