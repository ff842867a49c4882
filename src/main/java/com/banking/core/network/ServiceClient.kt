package com.banking.core.network

import android.content.Context
import app.support.ApiErrorConverter
import com.banking.bankinglibrary.R
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The Retrofit client of the bank service. Its address is the service_url setting; each request
 * carries the authorization token the service last sent back, once there is one.
 */
object ServiceClient {
    private var api: CoreApi? = null
    private var baseUrl: String? = null

    @JvmStatic
    @Synchronized
    fun api(context: Context): CoreApi {
        val url = context.getString(R.string.service_url)
        if (api == null || url != baseUrl) {
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val token = ApiErrorConverter.authorizationToken
                    val request = chain.request()
                    chain.proceed(
                        if (token.isEmpty()) request
                        else request.newBuilder().header("authorization_token", token).build()
                    )
                }
                .build()
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            api = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(CoreApi::class.java)
            baseUrl = url
        }
        return api!!
    }
}
