/*
 * Answers requests from the HttpSim Parser instead of the network. It rebuilds the request line
 * from the method, path and query, passes it to Parser with the request body, and turns the result
 * into an OkHttp response. It never calls chain.proceed, so neither the network nor any
 * interceptor added after it is reached.
 */
package app.network

import com.di.httpsim.Parser
import java.io.IOException
import logging.Logger
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

 class HttpSimInterceptor : Interceptor {

    companion object {
        private val JSON_MEDIA_TYPE = "application/json".toMediaType()
    }

    /**
     * Writes the body into a buffer and decodes it as UTF-8. Returns null when the request has no
     * body.
     */
    private fun readBody(body: RequestBody?): String? {
        if (body == null) {
            return null
        }
        val buffer = Buffer()
        body.writeTo(buffer)

        return buffer.readUtf8()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val baseUrl = request.url.encodedPath
        val queryParams = request.url.encodedQuery

        // Example: a GET to /v1/accounts with query page=2 yields "GET /v1/accounts?page=2
        // HTTP/1.1".
        val requestUrl = baseUrl + if (queryParams != null) "?$queryParams" else ""

        Logger.logger.d("Demo App HttpSim RequestUrl:  %s", "${request.method} $requestUrl HTTP/1.1")

        val headers: Map<String, List<String>> = emptyMap()

        val httpSimRes =
            Parser.getInstance().getResponse(
                "${request.method} $requestUrl HTTP/1.1",
                headers,
                readBody(request.body)
            )

        val builder = Response.Builder().protocol(Protocol.HTTP_1_1)

        // A null simulator body becomes a 500 with an empty JSON body. Otherwise the status and
        // body come from the simulator, and the response is marked valid under the same header
        // name ApiClient uses.
        if (httpSimRes.getBody() != null) {

            builder.message("")

            builder.code(httpSimRes.getStatusCode())
            val type =
                (httpSimRes.getHeaders()["Content-type"] as String? ?: "application/json").toMediaType()
            builder.addHeader("is_Valid_Response", "true")
            builder.body(httpSimRes.getBody().toResponseBody(type))
        } else {
            builder.message("")
            builder.body("".toResponseBody(JSON_MEDIA_TYPE))
            builder.code(500)
        }
        Logger.logger.d(
            "Demo App HttpSim Response:  %s",
            if (httpSimRes.getBody() == null) "Empty HttpSim Response" else httpSimRes.getBody())
        // Response.Builder.build requires a request, protocol, message and code, which is why
        // message is set in both branches.
        return builder.addHeader("Content-type", "application/json")
            .request(request).build()
    }
}
