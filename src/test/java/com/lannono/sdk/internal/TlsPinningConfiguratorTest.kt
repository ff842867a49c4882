package com.lannono.sdk.internal

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import org.bouncycastle.asn1.ASN1Encoding
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.Extensions
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.asn1.x509.Time
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Date
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLPeerUnverifiedException

/** The SDK's TLS set-up against a local TLS server whose self-signed certificate the device trusts. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.ON)
class TlsPinningConfiguratorTest {
    private val servers = mutableListOf<HttpsServer>()

    @After
    fun tearDown() {
        servers.forEach { it.stop(0) }
        listOf("", "Password", "Type").forEach { System.clearProperty("javax.net.ssl.trustStore$it") }
    }

    @Test
    fun theClientOfADomainReachesItsServer() {
        val port = serve("localhost")
        val config = HttpClientConfig(DomainInfo("https://localhost:$port/", emptyList()))
        config.securityConfigurator.install(config.options)
        assertEquals("ok", get(config.clientBuilder, "https://localhost:$port/"))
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
        val trust = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply { load(null); setCertificateEntry("site", certificate) }.store(trust.outputStream(), PASSWORD)
        System.setProperty("javax.net.ssl.trustStore", trust.path)
        System.setProperty("javax.net.ssl.trustStorePassword", String(PASSWORD))
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val store = KeyStore.getInstance("PKCS12").apply { load(null); setKeyEntry("site", key.private, PASSWORD, arrayOf(certificate)) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, PASSWORD) }.keyManagers
        val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
        server.createContext("/") { exchange -> exchange.sendResponseHeaders(200, 2); exchange.responseBody.use { it.write("ok".toByteArray()) } }
        server.start()
        servers.add(server)
        return server.address.port
    }

    private fun selfSigned(dnsName: String, key: KeyPair): X509Certificate {
        val algorithm = AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256)
        val name = X500Name("CN=$dnsName")
        val now = System.currentTimeMillis()
        val tbs = V3TBSCertificateGenerator().apply {
            setSerialNumber(ASN1Integer(now))
            setSignature(algorithm)
            setIssuer(name)
            setSubject(name)
            setStartDate(Time(Date(now - DAY)))
            setEndDate(Time(Date(now + DAY)))
            setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.public.encoded))
            setExtensions(Extensions(Extension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.dNSName, dnsName)).encoded)))
        }.generateTBSCertificate()
        val signature = Signature.getInstance("SHA256withECDSA").apply { initSign(key.private); update(tbs.getEncoded(ASN1Encoding.DER)) }.sign()
        val der = DERSequence(arrayOf(tbs, algorithm, DERBitString(signature))).getEncoded(ASN1Encoding.DER)
        return CertificateFactory.getInstance("X.509").generateCertificate(der.inputStream()) as X509Certificate
    }

    private companion object {
        val PASSWORD = "changeit".toCharArray()
        const val DAY = 86_400_000L
    }
}
