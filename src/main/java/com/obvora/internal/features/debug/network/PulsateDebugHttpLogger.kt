/*
 * Logs each HTTP call passing through this OkHttp interceptor as one text block sent to
 * PulsateDebugLogger on the network channel. intercept first has handleRequest describe the
 * request. It then runs the call through handleResponse, which writes into a second builder. The
 * two parts are joined between dashed lines in a finally block, so a block is still logged when
 * proceed throws. Bodies are printed only when reading them leaves the real call intact, and
 * isProbablyUtf8 decides whether the bytes are shown as text or reported as binary.
 */
package com.obvora.internal.features.debug.network

import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.GzipSource

internal class PulsateDebugHttpLogger : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val stringBuilder = StringBuilder()

        handleRequest(chain, stringBuilder)
        // The response is kept in its own builder so the finally block can print the request text
        // before it, whatever point handleResponse reached.
        val responseLog = StringBuilder()

        // If proceed throws, handleResponse rethrows after appending the failure. showLog still
        // runs in the finally block, so the failure is logged for that call.
        val response = try {
            handleResponse(chain, responseLog)
        } finally {
            val request = stringBuilder.toString()
            val result = responseLog.toString()

            PulsateDebugLogger.showLog(
                PulsateDebugLogger.PULSATE_LOG_NETWORK,
                PulsateLogTag.PULSATE_NETWORK_MANAGER,
                "----------------------------------------------------------------------------------------------------\n" +
                request + result +
                "----------------------------------------------------------------------------------------------------\n"
            )
        }

        return response
    }

    @Throws(IOException::class)
    private fun handleRequest(chain: Interceptor.Chain, requestLog: java.lang.StringBuilder) {

        var logWrapper: java.lang.StringBuilder = requestLog

        val request = chain.request()

        val requestBody = request.body
        val connection = chain.connection()

        // Produces a line such as "--> GET <url> http/1.1". For an application interceptor,
        // chain.connection() is null, so the protocol is left out.
        var requestStartMessage =
            "--> " + request.method + ' ' + request.url + if (connection != null) " " + connection.protocol() else ""
        if (requestBody != null) {
            // contentLength() returns -1 when the length is unknown, so the line can read
            // "(-1-byte body)".
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)"
        }
        logWrapper.append(requestStartMessage)
        logWrapper.append("\n")

        val headers = request.headers
        if (requestBody != null) {

            val contentType = requestBody.contentType()
            // The body's Content-Type and Content-Length are printed only when the request headers
            // lack them, so neither value is listed twice.
            if (contentType != null && headers["Content-Type"] == null) {

                logWrapper.append("Content-Type: $contentType")
                logWrapper.append("\n")
            }

            if (requestBody.contentLength() != -1L && headers["Content-Length"] == null) {

                logWrapper.append("Content-Length: " + requestBody.contentLength())
                logWrapper.append("\n")
            }
        }

        for (i in 0 until headers.size) {

            logHeader(logWrapper, headers, i)
        }

        // Duplex and one-shot bodies can be written only once. Writing them into the log buffer
        // would use up what the network needs, so these cases are ruled out before the body is
        // read.
        if (requestBody == null) {

            logWrapper.append("--> END " + request.method)
            logWrapper.append("\n")
        } else if (bodyHasUnknownEncoding(request.headers)) {

            logWrapper.append("--> END " + request.method + " (encoded body omitted)")
            logWrapper.append("\n")
        } else if (requestBody.isDuplex()) {

            logWrapper.append("--> END " + request.method + " (duplex request body omitted)")
            logWrapper.append("\n")
        } else if (requestBody.isOneShot()) {

            logWrapper.append("--> END " + request.method + " (one-shot body omitted)")
            logWrapper.append("\n")
        } else {

            // writeTo runs here for the log, in addition to the later write that sends the
            // request.
            val buffer = Buffer()
            requestBody.writeTo(buffer)

            val contentType = requestBody.contentType()
            // A charset in the Content-Type wins, e.g. "text/plain; charset=ISO-8859-1". Without
            // one, UTF-8 is used.
            val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

            // The empty append plus newline leaves a blank line between the headers and the body.
            logWrapper.append("")
            logWrapper.append("\n")

            if (isProbablyUtf8(buffer)) {

                logWrapper.append(buffer.readString(charset))
                logWrapper.append("\n")
                logWrapper.append("--> END " + request.method + " (" + requestBody.contentLength() + "-byte body)")
                logWrapper.append("\n")
            } else {

                logWrapper.append("--> END " + request.method + " (binary " + requestBody.contentLength() + "-byte body omitted)")
                logWrapper.append("\n")
            }
        }
    }

    @Throws(IOException::class)
    private fun handleResponse(
        chain: Interceptor.Chain,
        logWrapper: java.lang.StringBuilder
    ): Response {

        val request = chain.request()
        // The timer covers only proceed, so tookMs measures the network and the later
        // interceptors, not this logging.
        val startNs = System.nanoTime()

        val response: Response
        try {

            response = chain.proceed(request)
        } catch (e: Exception) {

            // The exception is reported, noted in the log and rethrown unchanged, so the caller
            // still receives the original failure.
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            logWrapper.append("<-- HTTP FAILED: $e")
            logWrapper.append("\n")
            throw e
        }
        val tookMs: Long = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val responseBody = response.body!!
        val contentLength = responseBody.contentLength()
        // For example, a length of 512 gives "512-byte", and -1 gives "unknown-length".
        val bodySize = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"

        logWrapper.append("<-- ")
        logWrapper.append(
            (response.code.toString() + (if (response.message
                    .isEmpty()
            ) "" else " " + response.message) + ' '
                    + response.request.url + " (" + tookMs + "ms, " + bodySize + " body)")
        )
        logWrapper.append("\n")

        val headers = response.headers
        for (i in 0 until headers.size) {
            logHeader(logWrapper, headers, i)
        }

        // promisesBody is false for HEAD requests and for statuses such as 204 or 304, so no body
        // is read for them.
        if (!response.promisesBody()) {
            logWrapper.append("<-- END HTTP")
            logWrapper.append("\n")
        } else if (bodyHasUnknownEncoding(response.headers)) {
            logWrapper.append("<-- END HTTP (encoded body omitted)")
            logWrapper.append("\n")
        } else {
            val source = responseBody.source()
            // Loads the whole body into the source's buffer without consuming it. The reads below
            // work on clones, so the caller still receives every byte.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = source.buffer

            var gzippedLength: Long? = null
            // gzippedLength keeps the compressed size, and a clone is inflated into a new buffer.
            // For example, 300 compressed bytes inflating to 1200 end with "1200-byte,
            // 300-gzipped-byte body".
            if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                gzippedLength = buffer.size
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                }
            }

            val contentType = responseBody.contentType()
            val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

            // The text check runs on the decompressed bytes when the body was gzipped.
            if (!isProbablyUtf8(buffer)) {
                logWrapper.append("")
                logWrapper.append("\n")
                logWrapper.append("<-- END HTTP (binary " + buffer.size + "-byte body omitted)")
                logWrapper.append("\n")
                return response
            }

            // Only a declared length of 0 skips the text, so bodies of unknown length (-1) are
            // still printed.
            if (contentLength != 0L) {
                logWrapper.append("")
                logWrapper.append("\n")
                logWrapper.append(buffer.clone().readString(charset))
                logWrapper.append("\n")
            }

            if (gzippedLength != null) {
                logWrapper.append("<-- END HTTP (" + buffer.size + "-byte, " + gzippedLength + "-gzipped-byte body)")
                logWrapper.append("\n")
            } else {
                logWrapper.append("<-- END HTTP (" + buffer.size + "-byte body)")
                logWrapper.append("\n")
            }
        }

        return response
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    private fun isProbablyUtf8(buffer: Buffer): Boolean {

        try {
            val prefix = Buffer()
            // Takes at most the first 64 bytes and checks at most 16 code points. For example, a
            // 10-byte body is copied whole, and the loop stops once it is exhausted.
            val byteCount = if (buffer.size < 64) buffer.size else 64
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }

                val codePoint = prefix.readUtf8CodePoint()
                // Tab, newline and carriage return are control characters but also whitespace, so
                // they pass. A NUL or other control code point marks the body as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (_: EOFException) {
            return false // Truncated UTF-8 sequence.
        }
    }

    private fun logHeader(stringBuilder: java.lang.StringBuilder, headers: Headers, index: Int) {

        val value = headers.value(index)
        stringBuilder.append(headers.name(index) + ": " + value)
        stringBuilder.append("\n")
    }

    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        // A missing header, "identity" or "gzip" counts as known, in any letter case. Any other
        // value, e.g. "br", returns true and the body is omitted.
        val contentEncoding = headers["Content-Encoding"]
        return (contentEncoding != null
                && !contentEncoding.equals("identity", ignoreCase = true)
                && !contentEncoding.equals("gzip", ignoreCase = true))
    }
}
