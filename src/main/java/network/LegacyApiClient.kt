/*
 * Talks to the legacy service with the same client setup as the JSON client but parses bodies with
 * an XML converter. Its interceptor swaps in getHeaders() and replaces the body of each
 * unsuccessful response with the output of ApiErrorConverter.toErrorJsonBody. It then tags the
 * response with is_Valid_Response. Unlike the JSON client, validity depends only on the echoed
 * header and never on the status code.
 */
package network

import api.LegacyApiService
import app.network.HttpSimInterceptor
import app.network.XmlConverterFactory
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

abstract class LegacyApiClient(
    val environment: Environment
) {
    abstract val baseUrl: String

    abstract fun getHeaders(): Headers

    abstract val authHeaderName: String

    abstract val fallbackHeaderName: String

    /**
     * Created during construction from baseUrl and the demo-mode flag as they are at that moment.
     */
    val retrofit: Retrofit = createRetrofit(createOkHttpClient())

    fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            if (ApiErrorConverter.getDemoMode()) {
                Logger.instance.log("Demo App, adding HttpSimRetrofitInterceptor")
                addInterceptor(HttpSimInterceptor())
            }

            addInterceptor(ResponseValidationInterceptor())
            connectTimeout(60, TimeUnit.SECONDS)
        }.build()
    }

    fun createRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(XmlConverterFactory())
            .build()
    }

    fun createService(): LegacyApiService {
        return retrofit.create(LegacyApiService::class.java)
    }

    inner class ResponseValidationInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()

            // Every header already on the request is replaced by the set that getHeaders()
            // returns.
            builder.headers(getHeaders())

            val request = builder.build()
            val response = chain.proceed(request)

            var fixedResponse = response

            // Unsuccessful responses get their body replaced by a converted error body
            if (!response.isSuccessful) {
                fixedResponse = fixedResponse.newBuilder()
                    .body(ApiErrorConverter.toErrorJsonBody(response.body?.string().orEmpty()))
                    .build()
            }

            return validateResponse(request, fixedResponse)
        }
    }

    fun validateResponse(request: Request, response: Response): Response {
        val responseHeaderName: String = if (response.headers[authHeaderName] != null)
            authHeaderName
        else
            fallbackHeaderName

        val headerSent = request.headers[responseHeaderName] ?: ""
        val headerReturned = response.headers[responseHeaderName] ?: ""

        // Both values must be non-empty and equal ignoring case. A failed status with matching
        // headers still counts as valid, and a 200 without the header counts as invalid.
        val isValidResponse =
            headerSent.isNotEmpty() && headerReturned.isNotEmpty() && headerSent.equals(
                headerReturned,
                true
            )

        val builder = response.newBuilder()
        builder.header("is_Valid_Response", isValidResponse.toString())

        return builder.build()
    }
}
