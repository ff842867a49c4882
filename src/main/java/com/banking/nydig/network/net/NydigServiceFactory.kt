/*
 * Builds one NydigAPI from a Retrofit instance. Its OkHttp client copies the supplied client, or a
 * default one, and adds an interceptor that stamps the session headers on every request. A Moshi
 * converter fills Kotlin classes by reflection.
 */
package com.banking.nydig.network.net

import com.banking.bankinglibrary.utils.Utils
import com.banking.core.network.ServiceClient
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import g9.RequestHeaderData
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the crypto service's API on the bank service's address; each request carries the
 * session's headers as they are when it is sent.
 */
class NydigServiceFactory(private val requestHeaderData: RequestHeaderData, private val client: OkHttpClient?) {

    fun createNydigAPI(): NydigAPI {
        // newBuilder keeps the given client's settings but adds the interceptor only to the copy,
        // so the caller's client is left unchanged.
        val httpClient = (client ?: OkHttpClient()).newBuilder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // header() replaces any value already set under that name, so the session's value
                // wins.
                requestHeaderData.headers().forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            }
            .build()
        // KotlinJsonAdapterFactory lets fields missing from the JSON take their declared Kotlin
        // defaults.
        return Retrofit.Builder()
            .baseUrl(ServiceClient.baseUrl(Utils.getApplicationContext()))
            .client(httpClient)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
            .create(NydigAPI::class.java)
    }
}
