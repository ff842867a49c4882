/*
 * Creates Retrofit service proxies and keeps them in memory, keyed by service class and base URL,
 * with one shared Moshi instance that clearCache() rebuilds. getService() returns a cached proxy
 * when allowed. Otherwise buildRetrofit() assembles a client with the demo, caller-supplied and
 * certificate transparency interceptors.
 */
package network

import app.network.HttpSimInterceptor
import com.banking.bankinglibrary.network.MoshiDateAdapter
import com.banking.bankinglibrary.utils.Utils
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitCache {
    private val serviceCache = linkedMapOf<String, Any>()

    private var moshi = createMoshi()

    fun <T> cacheKey(serviceClass: Class<T>, baseUrl: String): String {
        // The key is the class's full name, a pipe and the base URL. Interceptors are not part of
        // the key, so a later call with different interceptors gets the proxy that was cached
        // first.
        return serviceClass.name + "|" + baseUrl
    }

    fun createMoshi(): Moshi {
        return Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(MoshiDateAdapter())
            .build()
    }

    fun buildRetrofit(baseUrl: String, interceptors: Array<Interceptor>): Retrofit {
        val retrofitBuilder = Retrofit.Builder().baseUrl(baseUrl)

        val builder = OkHttpClient().newBuilder()

        if (Utils.isDemoUser) {
            // Demo responses are loaded before the simulation interceptor is placed first in the
            // chain.
            Utils.loadDemoResponses()
            builder.addInterceptor(HttpSimInterceptor())
        }

        interceptors.forEach {
            builder.addInterceptor(it)
        }

        if (Utils.isCertificateTransparencyEnabled()) {
            // Added as a network interceptor, so it runs after all application interceptors.
            builder.addNetworkInterceptor(CertificateTransparencyHelper.createInterceptor())
        }

        val retrofit = retrofitBuilder
            .client(builder.build())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

        return retrofit
    }

    fun <T> getService(
        serviceClass: Class<T>,
        baseUrl: String,
        interceptors: Array<Interceptor> = emptyArray(),
        useCache: Boolean = true
    ): T {
        val key = cacheKey(serviceClass, baseUrl)
        // With useCache false, a new proxy is built on every call and never stored.
        if (useCache && serviceCache.containsKey(key)) {
            return serviceCache.get(key) as T
        }
        val retrofit = buildRetrofit(baseUrl, interceptors)
        val value = retrofit.create(serviceClass)
        if (useCache) {
            serviceCache.put(key, value as Any)
        }
        return value
    }

    fun clearCache() {
        serviceCache.clear()
        // Services created after clearing use the new Moshi instance, while proxies handed out
        // earlier keep the old one.
        moshi = createMoshi()
    }
}
