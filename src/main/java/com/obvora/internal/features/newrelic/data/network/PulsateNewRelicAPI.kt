package com.obvora.internal.features.newrelic.data.network

import com.obvora.internal.features.newrelic.data.network.models.PulsateNewRelicRequest
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The log-upload endpoint, built on the SDK's Retrofit.
 */
class PulsateNewRelicAPI(mRetrofit: Retrofit) {

    private interface Service {
        @POST("/api/mobile/v2/general/app_logs")
        suspend fun upload(@Body request: PulsateNewRelicRequest): retrofit2.Response<Unit>
    }

    private val mService = mRetrofit.create(Service::class.java)

    /** Throws when the server does not accept the log, so the caller keeps it for the next try. */
    suspend fun upload(request: PulsateNewRelicRequest) {
        val response = mService.upload(request)
        if (!response.isSuccessful) throw retrofit2.HttpException(response)
    }
}
