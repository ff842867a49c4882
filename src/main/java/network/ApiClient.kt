/*
 * Builds one Retrofit instance per client, using Moshi for bodies and an OkHttp client with a
 * 60-second connect timeout, against a base URL and header set that subclasses supply. Every
 * request passes through an interceptor that swaps in getHeaders(), then tags the response with an
 * is_Valid_Response header computed by validateResponse. In demo mode a simulation interceptor is
 * added ahead of it.
 */
package network

import api.ApiService
import app.network.HttpSimInterceptor
import app.support.ApiErrorConverter
import com.banking.core.net.Environment
import java.io.IOException
import java.util.concurrent.TimeUnit
import logging.Logger
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

abstract class ApiClient constructor(
    val environment: Environment
) {
    abstract val baseUrl: String

    abstract fun getHeaders(): Headers

    abstract val authHeaderName: String

    abstract val fallbackHeaderName: String

    /**
     * Built during construction, so baseUrl and the demo-mode flag are read only at that moment.
     */
    val retrofit: Retrofit = createRetrofit(createOkHttpClient())

    fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            if (ApiErrorConverter.getDemoMode()) {
                Logger.instance.log("Demo App, adding HttpSimRetrofitInterceptor")
                // Added before the validation interceptor, so it sits earlier in the chain and
                // sees each request first.
                addInterceptor(HttpSimInterceptor())
            }

            addInterceptor(ValidationInterceptor())
            connectTimeout(60, TimeUnit.SECONDS)
        }.build()
    }

    fun createRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(ApiErrorConverter.createMoshi()))
            .build()
    }

    fun createService(): ApiService {
        return retrofit.create(ApiService::class.java)
    }

    inner class ValidationInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()

            // Replaces every header already on the request with the full set from getHeaders(),
            // which is fetched again on each call.
            builder.headers(getHeaders())

            val request = builder.build()
            val response = chain.proceed(request)

            return validateResponse(request, response)
        }
    }

    fun validateResponse(request: Request, response: Response): Response {
        // The auth header is compared when the response carries it, and the fallback header
        // otherwise. The same name is then read from both the request and the response.
        val responseHeaderName: String = if (response.headers[authHeaderName] != null)
            authHeaderName
        else
            fallbackHeaderName

        val headerSent = request.headers[responseHeaderName] ?: ""
        val headerReturned = response.headers[responseHeaderName] ?: ""

        // Any 2xx response counts as valid. Otherwise the sent and returned values must both be
        // non-empty and match ignoring case: sent abc with returned ABC gives true, and a header
        // missing on either side gives false.
        val isValidResponse =
            response.isSuccessful || (headerSent.isNotEmpty() && headerReturned.isNotEmpty() && headerSent.equals(
                headerReturned,
                true
            ))

        val builder = response.newBuilder()
        // header() overwrites any earlier value, leaving the string true or false for callers to
        // read.
        builder.header("is_Valid_Response", isValidResponse.toString())

        return builder.build()
    }
}
