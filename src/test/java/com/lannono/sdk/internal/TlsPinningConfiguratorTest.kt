package com.lannono.sdk.internal

import network.LocalTls
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.Extensions
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.asn1.x509.Time
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.net.InetAddress
import java.net.UnknownHostException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.cert.X509Certificate
import java.util.Date
import javax.net.ssl.SSLPeerUnverifiedException

/** The SDK's TLS set-up against a local TLS server whose self-signed certificate the device trusts. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.ON)
class TlsPinningConfiguratorTest {
    @get:Rule
    val tls = LocalTls()

    @Test
    fun theClientOfADomainReachesItsServer() {
        val port = serve("localhost")
        val config = HttpClientConfig(DomainInfo("https://localhost:$port/", emptyList()))
        config.clientBuilder.dns(ExternalAuthFragmentCompanion(ClientEventHandler()))
        config.securityConfigurator.install(config.options)
        assertEquals("ok", get(config.clientBuilder, "https://localhost:$port/"))
        // A host that doesn't resolve is not sent to the addresses of the host looked up before it.
        val unresolved = runCatching { get(config.clientBuilder, "https://no-such-host.invalid:$port/") }.exceptionOrNull()
        assertTrue(unresolved.toString(), unresolved is UnknownHostException)
    }

    @Test
    fun hostsUnderThePinnedSuffixPassAndOthersAreRefused() {
        val port = serve("api.example.test")
        val url = "https://api.example.test:$port/"
        assertEquals("ok", get(configured("*.example.test"), url))
        val refused = runCatching { get(configured("*.other.test"), url) }.exceptionOrNull()
        assertTrue(refused.toString(), refused is SSLPeerUnverifiedException)
    }

    @Test
    fun aCertificateForAnotherHostIsRefused() {
        val port = serve("elsewhere.example.test")
        val refused = runCatching { get(configured("*.example.test"), "https://api.example.test:$port/") }.exceptionOrNull()
        assertTrue(refused.toString(), refused is SSLPeerUnverifiedException)
    }

    private fun configured(hostPattern: String): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder().dns(object : Dns {
            override fun lookup(hostname: String) = listOf(InetAddress.getLoopbackAddress())
        })
        TlsPinningConfigurator(builder).install(PinningConfig(hostPattern, emptyList()))
        return builder
    }

    private fun get(builder: OkHttpClient.Builder, url: String): String =
        builder.build().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    /** Serves "ok" with a self-signed certificate for the name, which the device is made to trust. */
    private fun serve(dnsName: String): Int {
        val key = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        val certificate = selfSigned(dnsName, key)
        tls.trust(certificate)
        return tls.serve(key.private, certificate)
    }

    private fun selfSigned(dnsName: String, key: KeyPair): X509Certificate {
        val name = X500Name("CN=$dnsName")
        val now = System.currentTimeMillis()
        val tbs = V3TBSCertificateGenerator().apply {
            setSerialNumber(ASN1Integer(now))
            setSignature(LocalTls.ECDSA_SHA256)
            setIssuer(name)
            setSubject(name)
            setStartDate(Time(Date(now - DAY)))
            setEndDate(Time(Date(now + DAY)))
            setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.public.encoded))
            setExtensions(Extensions(Extension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.dNSName, dnsName)).encoded)))
        }.generateTBSCertificate()
        return LocalTls.sign(tbs, key.private)
    }

    private companion object {
        const val DAY = 86_400_000L
    }
}
