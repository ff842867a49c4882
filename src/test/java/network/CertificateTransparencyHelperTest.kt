package network

import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.utils.Preferences
import com.banking.bankinglibrary.utils.Utils
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.bouncycastle.asn1.ASN1Encoding
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.Extensions
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.asn1.x509.Time
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import stubs.ctlog.CtLogServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PublicKey
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLPeerUnverifiedException

/** Certificate transparency on the app's HTTPS clients, with the log list and two logs from the CT stand-in. */
// Conscrypt is the device's TLS provider, as on Android: the library's chain cleaner accepts only its trust manager.
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.ON)
class CertificateTransparencyHelperTest {
    private val logs = CtLogServer()
    private val now = System.currentTimeMillis() / 1000 * 1000
    private val ca = keys()
    private val caName = X500Name("CN=Stand-in CA")
    private val caCert = certificate(caName, ca.public, ca, 1, Extension(Extension.basicConstraints, true, BasicConstraints(true).encoded))
    private val servers = mutableListOf<HttpsServer>()

    @Before
    fun setUp() {
        logs.start()
        Utils.setApplicationContext(ApplicationProvider.getApplicationContext())
        Preferences.putString("ct_log_list_url", logs.url)
        Preferences.putString("ct_log_list_key", logs.logListKey())
        // The device trusts the stand-in CA.
        val trust = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply { load(null); setCertificateEntry("ca", caCert) }.store(trust.outputStream(), PASSWORD)
        System.setProperty("javax.net.ssl.trustStore", trust.path)
        System.setProperty("javax.net.ssl.trustStorePassword", String(PASSWORD))
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    @After
    fun tearDown() {
        servers.forEach { it.stop(0) }
        logs.stop()
        listOf("", "Password", "Type").forEach { System.clearProperty("javax.net.ssl.trustStore$it") }
    }

    @Test
    fun aHostWithoutValidSctsIsRefusedAndOneWithThemPasses() {
        val client = RetrofitCache.buildRetrofit("https://localhost/", emptyArray()).callFactory()
        val key = keys()
        val name = Extension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.dNSName, "localhost")).encoded)
        val poison = Extension(ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.4.3"), true, DERNull.INSTANCE.encoded)
        val precert = certificate(X500Name("CN=localhost"), key.public, ca, 7, name, poison)
        val scts = ByteArrayOutputStream()
        (0..1).map { sct(it, precert) }.forEach { scts.write(uint(it.size, 2) + it) }
        val list = Extension(ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.4.2"), false, DEROctetString(uint(scts.size(), 2) + scts.toByteArray()).encoded)
        val logged = certificate(X500Name("CN=localhost"), key.public, ca, 7, name, list)
        val unlogged = certificate(X500Name("CN=localhost"), key.public, ca, 8, name)

        val answer = client.newCall(Request.Builder().url(serve(key, logged)).build()).execute()
        assertEquals("ok", answer.body!!.string())
        val refused = runCatching { client.newCall(Request.Builder().url(serve(key, unlogged)).build()).execute() }.exceptionOrNull()
        assertTrue(refused.toString(), refused is SSLPeerUnverifiedException && refused.message!!.contains("transparency"))
    }

    /** Log n's SCT over the precertificate, as the TLS structure embedded in certificates. */
    private fun sct(n: Int, precert: X509Certificate): ByteArray {
        val chain = JSONArray().put(base64(precert.encoded)).put(base64(caCert.encoded))
        val body = JSONObject().put("chain", chain).toString().toRequestBody("application/json".toMediaType())
        val answer = OkHttpClient().newCall(Request.Builder().url(logs.logUrl(n) + "ct/v1/add-pre-chain").post(body).build()).execute()
        val sct = JSONObject(answer.body!!.string())
        return byteArrayOf(0) + Base64.getDecoder().decode(sct.getString("id")) + uint(sct.getLong("timestamp"), 8) +
            uint(0, 2) + Base64.getDecoder().decode(sct.getString("signature"))
    }

    private fun serve(key: KeyPair, certificate: X509Certificate): String {
        val store = KeyStore.getInstance("PKCS12").apply { load(null); setKeyEntry("site", key.private, PASSWORD, arrayOf(certificate, caCert)) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, PASSWORD) }.keyManagers
        val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
        server.createContext("/") { exchange -> exchange.sendResponseHeaders(200, 2); exchange.responseBody.use { it.write("ok".toByteArray()) } }
        server.start()
        servers.add(server)
        return "https://localhost:${server.address.port}/"
    }

    private fun certificate(subject: X500Name, key: PublicKey, signer: KeyPair, serial: Long, vararg extensions: Extension): X509Certificate {
        val algorithm = AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256)
        val tbs = V3TBSCertificateGenerator().apply {
            setSerialNumber(ASN1Integer(serial))
            setSignature(algorithm)
            setIssuer(caName)
            setSubject(subject)
            setStartDate(Time(Date(now - DAY)))
            setEndDate(Time(Date(now + 30 * DAY)))
            setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.encoded))
            setExtensions(Extensions(extensions))
        }.generateTBSCertificate()
        val signature = Signature.getInstance("SHA256withECDSA").apply { initSign(signer.private); update(tbs.getEncoded(ASN1Encoding.DER)) }.sign()
        val der = DERSequence(arrayOf(tbs, algorithm, DERBitString(signature))).getEncoded(ASN1Encoding.DER)
        return CertificateFactory.getInstance("X.509").generateCertificate(der.inputStream()) as X509Certificate
    }

    private fun keys(): KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()

    private fun uint(value: Number, bytes: Int) = ByteArray(bytes) { (value.toLong() shr (8 * (bytes - 1 - it))).toByte() }

    private fun base64(data: ByteArray) = Base64.getEncoder().encodeToString(data)

    private companion object {
        val PASSWORD = "changeit".toCharArray()
        const val DAY = 86_400_000L
    }
}
