/*
 * Builds the SDK's networking and JSON objects: a Retrofit base, a Gson with custom adapters, an
 * OkHttpClient and an ordered interceptor list. The functions share no state, and each call makes
 * new objects. providePulsateBaseInterceptors takes the interceptor made by
 * providePulsateRequestInterceptor and returns a list of the type provideBaseClient accepts, where
 * list order sets the order in which interceptors run.
 */
package com.obvora.internal.dagger.module

import android.app.Application

import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.chuckerteam.chucker.api.RetentionManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obvora.internal.common.gson.PulsateCardAttrsDeserializer
import com.obvora.internal.common.gson.PulsateCardAttrsSerializer
import com.obvora.internal.common.gson.PulsateGeofenceDeserializer
import com.obvora.internal.common.gson.PulsateInboxItemDeserializer
import com.obvora.internal.common.gson.PulsateInboxItemSerializer
import com.obvora.internal.common.gson.PulsateJsonNullableAdapter
import com.obvora.internal.common.gson.PulsateNotificationDeserializer
import com.obvora.internal.data.network.PulsateRequestInterceptor
import com.obvora.internal.data.network.dto.request.updateuser.PulsateDeviceBody
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO
import com.obvora.internal.data.network.dto.response.location.PulsateGeofenceDTO
import com.obvora.internal.data.room.PulsateRoomManager
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.network.PulsateDebugHttpLogger
import com.obvora.internal.features.fcm.notification.PulsateNotification
import com.obvora.internal.util.PulsateUtils

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PulsateBaseNetworkModule {

    // Placeholder base URL; API modules supply the real endpoint
    fun provideBaseRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl("https://localhost/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Feed items and card attributes get separate deserializers and serializers, so both reading
     * and writing them run custom code. Geofences and notifications get only deserializers.
     */
    fun provideGson(): Gson {
        // Lenient mode accepts JSON that strict parsing rejects, such as unquoted names. Complex
        // map keys are written as arrays of key-value pairs instead of key strings.
        return GsonBuilder()
            .registerTypeAdapter(
                PulsateGeofenceDTO::class.java,
                PulsateGeofenceDeserializer()
            )
            .registerTypeAdapter(
                PulsateFeedItemDTO::class.java,
                PulsateInboxItemDeserializer()
            )
            .registerTypeAdapter(
                PulsateFeedItemDTO::class.java,
                PulsateInboxItemSerializer()
            )
            .registerTypeAdapter(
                PulsateCardAttrsDTO::class.java,
                PulsateCardAttrsDeserializer()
            )
            .registerTypeAdapter(
                PulsateCardAttrsDTO::class.java,
                PulsateCardAttrsSerializer()
            )
            .registerTypeAdapter(
                PulsateNotification::class.java,
                PulsateNotificationDeserializer()
            )
            .registerTypeAdapter(
                PulsateDeviceBody::class.java,
                PulsateJsonNullableAdapter()
            )
            .setLenient()
            .enableComplexMapKeySerialization()
            .create()
    }

    /**
     * Interceptors are added as application interceptors in list order, so the first entry sees
     * each request first and its response last. An empty list gives a client with only the
     * timeouts.
     */
    fun provideBaseClient(
        interceptors: List<@JvmSuppressWildcards Interceptor>
    ): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient.Builder()
        for (interceptor in interceptors) {
            okHttpClientBuilder.addInterceptor(interceptor)
        }
        // Connect, read and write each time out after 60 seconds instead of OkHttp's 10-second
        // defaults.
        okHttpClientBuilder.connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
        return okHttpClientBuilder.build()
    }

    fun providePulsateBaseInterceptors(
        application: Application,
        pulsateRequestInterceptor: PulsateRequestInterceptor
    ): List<Interceptor> {
        val interceptors = mutableListOf<Interceptor>()

        // With network logging off, the list holds just pulsateRequestInterceptor. With it on,
        // three logging interceptors come before it.
        if (PulsateDebugLogger.PULSATE_LOG_NETWORK) {
            // Captured calls are kept with no expiry, and no notification is shown for them.
            val chuckerCollector = ChuckerCollector(
                context = application,
                showNotification = false,
                retentionPeriod = RetentionManager.Period.FOREVER
            )
            val chuckerInterceptor = ChuckerInterceptor.Builder(application)
                .collector(chuckerCollector)
                .build()
            interceptors.add(chuckerInterceptor)

            // BODY level logs headers plus full request and response bodies.
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            interceptors.add(loggingInterceptor)

            val httpLogger = PulsateDebugHttpLogger()
            interceptors.add(httpLogger)
        }

        // This interceptor is added last, so the logging interceptors above record each request as
        // it was before this one runs.
        interceptors.add(pulsateRequestInterceptor)

        return interceptors
    }

    fun providePulsateRequestInterceptor(
        pulsateRoomManager: PulsateRoomManager,
        pulsateUtils: PulsateUtils
    ): PulsateRequestInterceptor {
        // Each call creates a new interceptor bound to the given room manager and utilities.
        return PulsateRequestInterceptor(pulsateRoomManager, pulsateUtils)
    }
}
