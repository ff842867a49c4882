/*
 * Creates a certificate authority for the test, points the app's log-list preferences at a local
 * log server, and talks HTTPS to local servers through the client that RetrofitCache builds. One
 * leaf certificate carries embedded SCTs, obtained by submitting a precertificate to two logs; a
 * second leaf with the same key and name has none. The client must return the server's body for
 * the first leaf and fail the handshake with a transparency message for the second. The private
 * helpers build and sign certificates with Bouncy Castle and encode the SCTs as TLS byte
 * structures.
 */
package network

import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.utils.Preferences
import com.banking.bankinglibrary.utils.Utils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.Extensions
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.asn1.x509.Time
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import stubs.ctlog.CtLogServer
import java.io.ByteArrayOutputStream
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PublicKey
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import javax.net.ssl.SSLPeerUnverifiedException

/** Certificate transparency on the app's HTTPS clients, with the log list and two logs from the CT stand-in. */
// Conscrypt is the device's TLS provider, as on Android: the library's chain cleaner accepts only its trust manager.
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.ON)
class CertificateTransparencyHelperTest {
    private val logs = CtLogServer()
    /**
     * Cut to whole seconds, the precision at which certificate times are encoded, so every
     * certificate built here carries exactly these dates.
     */
    private val now = System.currentTimeMillis() / 1000 * 1000
    private val ca = keys()
    private val caName = X500Name("CN=Stand-in CA")
    /**
     * Self-issued with serial 1 and a critical basic-constraints extension that marks it as a CA;
     * certificate() always names caName as the issuer, so this is the root of every chain.
     */
    private val caCert = certificate(caName, ca.public, ca, 1, Extension(Extension.basicConstraints, true, BasicConstraints(true).encoded))
    @get:Rule
    val tls = LocalTls()

    @Before
    fun setUp() {
        logs.start()
        Utils.setApplicationContext(ApplicationProvider.getApplicationContext())
        // Written before any test builds a client, so the transparency check fetches the local log
        // list and verifies it with the local key.
        Preferences.putString("ct_log_list_url", logs.url)
        Preferences.putString("ct_log_list_key", logs.logListKey())
        // The device trusts the stand-in CA.
        tls.trust(caCert)
    }

    @After
    fun tearDown() {
        logs.stop()
    }

    @Test
    fun aHostWithoutValidSctsIsRefusedAndOneWithThemPasses() {
        // callFactory() gives the call factory behind the Retrofit instance; the base URL plays no
        // part, because each request carries a full URL.
        val client = RetrofitCache.buildRetrofit("https://localhost/", emptyArray()).callFactory()
        val key = keys()
        val name = Extension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.dNSName, "localhost")).encoded)
        // A critical extension with a null value. The precertificate equals the logged certificate
        // except that it carries this extension where the logged one carries the SCT list, and it
        // is what the logs sign.
        val poison = Extension(ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.4.3"), true, DERNull.INSTANCE.encoded)
        val precert = certificate(X500Name("CN=localhost"), key.public, ca, 7, name, poison)
        // Each SCT is written with a two-byte length prefix, forming the serialized list.
        val scts = ByteArrayOutputStream()
        (0..1).map { sct(it, precert) }.forEach { scts.write(uint(it.size, 2) + it) }
        // The list gets a two-byte total length and is wrapped in an octet string, which becomes
        // the extension value.
        val list = Extension(ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.4.2"), false, DEROctetString(uint(scts.size(), 2) + scts.toByteArray()).encoded)
        val logged = certificate(X500Name("CN=localhost"), key.public, ca, 7, name, list)
        // Same key and name, but serial 8 and no SCT list.
        val unlogged = certificate(X500Name("CN=localhost"), key.public, ca, 8, name)

        // The chain is valid through the trust set in setUp, so only the SCT check decides between
        // the two servers.
        val answer = client.newCall(Request.Builder().url(serve(key, logged)).build()).execute()
        assertEquals("ok", answer.body!!.string())
        val refused = runCatching { client.newCall(Request.Builder().url(serve(key, unlogged)).build()).execute() }.exceptionOrNull()
        // The exception's string is the failure message, so an unexpected error shows what was
        // thrown.
        assertTrue(refused.toString(), refused is SSLPeerUnverifiedException && refused.message!!.contains("transparency"))
    }

    /** Log n's SCT over the precertificate, as the TLS structure embedded in certificates. */
    private fun sct(n: Int, precert: X509Certificate): ByteArray {
        // Each log receives the precertificate followed by the CA certificate that issued it.
        val chain = JSONArray().put(base64(precert.encoded)).put(base64(caCert.encoded))
        val body = JSONObject().put("chain", chain).toString().toRequestBody("application/json".toMediaType())
        // A plain OkHttpClient, not the app's, posts to log n's add-pre-chain endpoint.
        val answer = OkHttpClient().newCall(Request.Builder().url(logs.logUrl(n) + "ct/v1/add-pre-chain").post(body).build()).execute()
        val sct = JSONObject(answer.body!!.string())
        // Version byte 0, the log id, an 8-byte timestamp, a 2-byte zero extensions length, then
        // the signature exactly as the log returned it.
        return byteArrayOf(0) + Base64.getDecoder().decode(sct.getString("id")) + uint(sct.getLong("timestamp"), 8) +
            uint(0, 2) + Base64.getDecoder().decode(sct.getString("signature"))
    }

    /**
     * URL of a new loopback server that presents the certificate followed by caCert.
     */
    private fun serve(key: KeyPair, certificate: X509Certificate): String =
        "https://localhost:${tls.serve(key.private, certificate, caCert)}/"

    /**
     * Every certificate is issued by caName and is valid from one day before now until 30 days
     * after.
     */
    private fun certificate(subject: X500Name, key: PublicKey, signer: KeyPair, serial: Long, vararg extensions: Extension): X509Certificate {
        val tbs = V3TBSCertificateGenerator().apply {
            setSerialNumber(ASN1Integer(serial))
            setSignature(LocalTls.ECDSA_SHA256)
            setIssuer(caName)
            setSubject(subject)
            setStartDate(Time(Date(now - DAY)))
            setEndDate(Time(Date(now + 30 * DAY)))
            // The public key info is parsed from the key's standard X.509 encoding.
            setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.encoded))
            setExtensions(Extensions(extensions))
        }.generateTBSCertificate()
        return LocalTls.sign(tbs, signer.private)
    }

    /**
     * A new 256-bit EC key pair, matching the ECDSA-with-SHA-256 signatures the certificates use.
     */
    private fun keys(): KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()

    /**
     * Big-endian, with the highest byte first: uint(258, 2) gives 0x01 0x02, and bits above the
     * given width are dropped.
     */
    private fun uint(value: Number, bytes: Int) = ByteArray(bytes) { (value.toLong() shr (8 * (bytes - 1 - it))).toByte() }

    private fun base64(data: ByteArray) = Base64.getEncoder().encodeToString(data)

    private companion object {
        // Milliseconds in a day.
        const val DAY = 86_400_000L
    }
}
