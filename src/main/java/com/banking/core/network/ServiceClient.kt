package com.banking.core.network

import android.content.Context
import app.network.HttpSimInterceptor
import app.support.ApiErrorConverter
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Preferences
import com.banking.bankinglibrary.utils.Utils
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import json.ModelJsonAdapterFactory
import okhttp3.Cookie
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The Retrofit client of the bank service, at baseUrl; each request
 * carries the authorization token the service last sent back, once there is one, and the cookies
 * its answers set are kept for the session's web views (Utils.getCookies).
 */
object ServiceClient {
    private var api: CoreApi? = null
    private var apiUrl: String? = null
    private var apiDemo = false

    /**
     * The service's address: the "service_url" setting when one is stored, else the app's
     * R.string.service_url.
     */
    @JvmStatic
    fun baseUrl(context: Context): String =
        Preferences.getString("service_url") ?: context.getString(R.string.service_url)

    @JvmStatic
    @Synchronized
    fun api(context: Context): CoreApi {
        val url = baseUrl(context)
        val demo = ApiErrorConverter.getDemoMode()
        if (api == null || url != apiUrl || demo != apiDemo) {
            val builder = OkHttpClient.Builder()
            // In demo mode the simulator answers every request (HttpSimInterceptor never passes it on).
            if (demo) builder.addInterceptor(HttpSimInterceptor())
            val client = builder
                .addInterceptor { chain ->
                    val token = ApiErrorConverter.authorizationToken
                    val request = chain.request()
                    chain.proceed(
                        if (token.isEmpty()) request
                        else request.newBuilder().header("authorization_token", token).build()
                    ).also { response ->
                        Cookie.parseAll(response.request.url, response.headers).forEach { Utils.setCookie(it.name, it.value) }
                    }
                }
                .build()
            val moshi = Moshi.Builder().add(ModelJsonAdapterFactory()).add(KotlinJsonAdapterFactory()).build()
            api = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(CoreApi::class.java)
            apiUrl = url
            apiDemo = demo
        }
        return api!!
    }
}
