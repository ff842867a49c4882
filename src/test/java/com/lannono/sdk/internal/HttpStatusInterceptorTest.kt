package com.lannono.sdk.internal

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpStatusInterceptorTest {

    /** A server error whose body is no JSON fails the call; its body (and with it the connection) is released. */
    @Test
    fun aRefusedErrorReplyIsClosed() {
        var closed = false
        val body = object : ForwardingSource(Buffer().writeUtf8("Service Unavailable")) {
            override fun close() { closed = true; super.close() }
        }
        val client = OkHttpClient.Builder().addInterceptor(HttpStatusInterceptor()).addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(503).message("Unavailable")
                .body(body.buffer().asResponseBody("text/plain".toMediaType())).build()
        }.build()
        assertTrue(runCatching { client.newCall(Request.Builder().url("http://localhost/").build()).execute() }.isFailure)
        assertTrue(closed)
    }
}
