package com.lannono.sdk.internal

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/** The HTTP client being built for a domain: its interceptors, its builder, the options and the TLS set-up. */
internal class HttpClientConfig(domainInfo: DomainInfo) {
    val interceptors: MutableList<Interceptor> = ArrayList()
    val networkInterceptors: MutableList<Interceptor> = ArrayList()
    val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
    val options = Options(domainInfo, domainInfo.callTimeout.toLong())
    val securityConfigurator = SecurityConfigurator(clientBuilder)

    class Options(val domainInfo: DomainInfo, val timeoutSeconds: Long)

    /** Pins the domain's certificate hashes on the client. */
    class SecurityConfigurator(private val builder: OkHttpClient.Builder) {
        fun configure(options: Options) {
            val hashes = options.domainInfo.certHashList
            if (hashes.isEmpty()) return
            val pinner = okhttp3.CertificatePinner.Builder()
            for (hash in hashes) pinner.add(options.domainInfo.host, "sha256/$hash")
            builder.certificatePinner(pinner.build())
        }
    }
}
