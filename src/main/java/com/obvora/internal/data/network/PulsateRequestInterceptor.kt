/*
 * Authenticates each outgoing OkHttp call with the stored API access token and reacts to server
 * error responses. intercept may first point the request at a configured server (multi-login debug
 * mode), then calls handleRequest, which returns a synthetic 601 or 600 response without touching
 * the network if the token is blank or blacklisted. Responses with status 400 to 500 are read
 * through responseBody and passed to handleError, which may blacklist the token or turn off
 * location updates. Only 601 responses are retried, with a growing sleep between attempts.
 */
package com.obvora.internal.data.network

import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.room.PulsateRoomManager
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.GzipSource
import java.nio.charset.StandardCharsets.UTF_8

/**
 * Interceptor that performs general API operations such as error handling, request modifications etc
 */

class PulsateRequestInterceptor(
    val pulsateRoomManager: PulsateRoomManager,
    val pulsateUtils: PulsateUtils
) : Interceptor {

    /**
     * Number of retries after the first attempt, so a request can make up to maxLimit + 1
     * attempts.
     */
    var maxLimit = 3
    /**
     * Base delay in milliseconds, multiplied by the retry number: with the defaults the waits are
     * 3000, 6000 and 9000 ms, 18 s in total.
     */
    var waitThreshold: Long = 3000

    private fun createDebugRequest(request: Request): Request {
        // Blocks the OkHttp thread until the settings read completes.
        val serverUrl = pulsateRoomManager.getPulsateSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .blockingGet().serverUrl
        val tempServerUrl = if (serverUrl.isNotEmpty()) serverUrl else "https://api.example"
        val url = request.url
        val urlString = url.toString()
        val host = "${if (url.isHttps) "https://" else "http://"}${url.host}"
        val newUrlString = urlString.replace(host, tempServerUrl)
        return request.newBuilder().url(newUrlString).build()
    }

    private fun handleError(code: Int, body: String) {
        when {
            // A 410 blacklists the current token only when the body matches this text exactly.
            // Later calls with that token then get 600 without a network call.
            code == 410 && body == "Application Unavailable" -> {
                val accessToken = pulsateUtils.getApiAccessToken()
                PulsateProvider.getDI().dataManager().insertBlacklist(accessToken)
            }
            code == 460 -> {
                //Disable location updates
                PulsateProvider.getDI().pulsateManager().let { engagementManager ->
                    engagementManager.setLocationUpdatesEnabled(false)
                }
            }
        }
    }

    private fun handleRequest(appAccessToken: String, chain: Interceptor.Chain, request: Request): Response {
        // If no token, don't proceed...
        when {
            // Blank covers both empty and whitespace-only tokens. intercept retries this 601
            // response.
            appAccessToken.isBlank() -> {
                return Response.Builder()
                    .code(601) // Note: Custom status code...
                    .protocol(Protocol.HTTP_2)
                    .message("Application Access Token is null")
                    .body("".toResponseBody("text/html; charset=utf-8".toMediaType()))
                    .request(chain.request()) // Original request.
                    .build()
            }

            // If blacklisted, don't proceed...
            pulsateRoomManager.isAccessTokenBlacklisted(appAccessToken) -> {
                return Response.Builder()
                    .code(600) // Note: Custom status code...
                    .protocol(Protocol.HTTP_2)
                    .message("Application Access Token Blacklisted")
                    .body("".toResponseBody("text/html; charset=utf-8".toMediaType()))
                    .request(chain.request()) // Original request.
                    .build()
            }
        }
        // header() replaces any Authorization value already on the request.
        val res = chain.proceed(request.newBuilder().header("Authorization", "Token token=$appAccessToken").build())
        val statusCode = res.code
        // The range includes 500 but no other 5xx code. A null body, from an absent or zero-length
        // body, skips handleError.
        if (statusCode in 400..500) {
            val body = responseBody(res)
            body?.let { b ->
                handleError(statusCode, b)
            }
        }


        return res
    }

    private fun responseBody(response: Response): String? {
        val body = response.body ?: return null
        if (body.contentLength() == 0L) return null
        val source = body.source()
        // The body is buffered and then cloned rather than consumed, so the response returned to
        // the caller still has its full body.
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        var buffer = source.buffer

        if ("gzip".equals(response.headers["Content-Encoding"], ignoreCase = true)) {
            // Decompresses a copy, which leaves the original buffer still compressed for the
            // caller.
            GzipSource(buffer.clone()).use { gzippedResponseBody ->
                buffer = Buffer()
                buffer.writeAll(gzippedResponseBody)
            }
        }
        val contentType: MediaType? = body.contentType()
        // Uses the charset from Content-Type, or UTF-8 if there is none.
        return buffer.clone()
            .readString(contentType?.charset(UTF_8) ?: UTF_8)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (PulsateDebugLogger.MULTI_LOGIN_MODE) {
            request = createDebugRequest(request)
        }
        var response = handleRequest(pulsateUtils.getApiAccessToken(), chain, request)
        var retryCount = 1
        // Retry with a growing delay while the access token is missing
        while (response.code == 601 && retryCount <= maxLimit) {
            try {
                val time = waitThreshold * retryCount
                // If the thread is interrupted, the last 601 response is returned as is.
                Thread.sleep(time)
            } catch (e: InterruptedException) {
                // this part is executed when an exception (in this example InterruptedException) occurs
                return response
            }
            // The previous response is closed before it is replaced.
            response.close()
            response = handleRequest(pulsateUtils.getApiAccessToken(), chain, request)
            retryCount++
        }
        return response
    }
}
