/*
 * Reports start and completion events for Retrofit calls whose service method carries an ApiCall
 * annotation, using that annotation's id. Requests without such a method are passed on unchanged.
 * The EventReporter is resolved from Dependencies once, when the interceptor is constructed.
 */
package com.lannono.sdk.internal

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

class ErrorCallbackWithDetails : Interceptor {
    private val eventReporter: EventReporter

    init {
        Dependencies.ensureInitialised()
        this.eventReporter = Dependencies.resolve(
            arrayOf<Any>(),
            721803426, -721803424,
            System.currentTimeMillis().toInt()
        ) as EventReporter
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val config = request.tag(Invocation::class.java)
        val annotation = config?.let { it.method().getAnnotation(ApiCall::class.java) }
        // -1 stands for no Invocation tag or no ApiCall annotation on the method.
        val securityUrl = annotation?.id ?: -1

        if (securityUrl == -1) {
            return chain.proceed(request)
        }

        eventReporter.report(ApiCallEvent(securityUrl, "Api call started"))
        // If proceed throws, the completion event is not reported and the exception propagates.
        val response = chain.proceed(request)
        eventReporter.report(ApiCallEvent(securityUrl, "Api call completed"))

        return response
    }
}
