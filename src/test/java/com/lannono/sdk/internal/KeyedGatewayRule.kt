package com.lannono.sdk.internal

import com.lannono.cryptolib.JavaCryptoNative
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import stubs.lannonoservice.LannonoServer

/**
 * The SDK's backend stand-in for one test, with an app instance that registered and exchanged keys with it through the
 * crypto stand-in; [client] and [retrofit] send that instance's id.
 */
class KeyedGatewayRule : ExternalResource() {
    val server = LannonoServer().addOrganisation("org-1", "sdk-key-1", "bank.sdn")
    val crypto = JavaCryptoNative()
    lateinit var client: OkHttpClient
    lateinit var retrofit: Retrofit

    override fun before() {
        server.start()
        crypto.clearStoredData()
        val http = OkHttpClient()
        fun post(path: String, request: String): JSONObject {
            val body = JSONObject().put("request", request).toString().toRequestBody("application/json".toMediaType())
            http.newCall(Request.Builder().url(server.url + path).post(body).build()).execute().use {
                return JSONObject(it.body!!.string()).getJSONObject("response")
            }
        }
        val app = JSONObject().put("orgId", "org-1").put("packageName", "com.example").put("signature", "ab12")
        val registration = post("mo/v1/app/register", crypto.sdkInitRequest(0, "sdk-key-1", app.toString()))
        assertEquals(0, crypto.sdkInitResponse(0, registration.getString("registration")))
        val kex1 = post("mo/v1/kex1", crypto.createKex1Request(0)).getString("kex")
        val kex2 = post("mo/v1/kex2", crypto.processKex1Response(0, kex1)).getString("kex")
        assertEquals(0, crypto.processKex2Response(0, kex2))
        client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header(LannonoServer.HEADER_INSTANCE, crypto.getInstanceId(0)).build())
        }.build()
        retrofit = Retrofit.Builder().baseUrl(server.url).client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
    }

    override fun after() = server.stop()
}
