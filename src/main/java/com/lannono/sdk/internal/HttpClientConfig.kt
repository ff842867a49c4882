package com.lannono.sdk.internal

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/** The HTTP client being built for a domain: its interceptors, its builder, the options and the TLS set-up. */
internal class HttpClientConfig(domainInfo: DomainInfo) {
    val interceptors: MutableList<Interceptor> = ArrayList()
    val networkInterceptors: MutableList<Interceptor> = ArrayList()
    val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
    val options = Options(domainInfo, domainInfo.callTimeout.toLong())
    val securityConfigurator = CipherFactory.create(clientBuilder)

    /** The domain's host (with its subdomains) and certificate hashes are what the TLS set-up pins. */
    class Options(val domainInfo: DomainInfo, val timeoutSeconds: Long) :
        PinningConfig("." + domainInfo.host, domainInfo.certHashList)
}
