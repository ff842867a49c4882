/*
 * A JUnit rule that gives one test local TLS on both sides. trust() points the JVM's default
 * trust-store system properties at a temporary PKCS12 file holding the given certificates. serve()
 * starts loopback HTTPS servers with a given key and chain. after() stops every server and clears
 * the three properties. The companion signs certificates, so tests can build the chains the
 * servers present.
 */
package network

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.bouncycastle.asn1.ASN1Encoding
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.TBSCertificate
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers
import org.junit.rules.ExternalResource
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * TLS on this machine for one test: the certificates the device trusts (the JVM's trust store) and HTTPS servers that
 * answer "ok" with a given key and certificate chain; both end with the test.
 */
class LocalTls : ExternalResource() {
    /**
     * Every server started by serve(), so after() can stop them.
     */
    private val servers = mutableListOf<HttpsServer>()

    fun trust(vararg certificates: X509Certificate) {
        // The file is deleted only when the JVM exits, not in after().
        val store = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply {
            // load(null) creates an empty store before any entries are added.
            load(null)
            // Numbered aliases keep entries from replacing one another.
            certificates.forEachIndexed { i, certificate -> setCertificateEntry("trusted$i", certificate) }
        }.store(store.outputStream(), PASSWORD)
        // Default trust managers read these properties when they are created, so trust() has to
        // run before the client under test is built.
        System.setProperty("javax.net.ssl.trustStore", store.path)
        System.setProperty("javax.net.ssl.trustStorePassword", String(PASSWORD))
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    /** Starts a server that presents the chain (and holds its key); returns its port. */
    fun serve(key: PrivateKey, vararg chain: X509Certificate): Int {
        // The chain is stored with the key, leaf first, and the server sends it in that order.
        val store = KeyStore.getInstance("PKCS12").apply { load(null); setKeyEntry("site", key, PASSWORD, arrayOf(*chain)) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, PASSWORD) }.keyManagers
        // Port 0 lets the system pick a free port, which is read back from server.address; a
        // backlog of 0 uses the system default.
        val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // No trust managers or random source are given, so the defaults are used.
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
        // The length 2 matches the two bytes of "ok".
        server.createContext("/") { exchange -> exchange.sendResponseHeaders(200, 2); exchange.responseBody.use { it.write("ok".toByteArray()) } }
        server.start()
        servers.add(server)
        return server.address.port
    }

    override fun after() {
        servers.forEach { it.stop(0) }
        // The suffixes make the three property names trustStore, trustStorePassword and
        // trustStoreType.
        listOf("", "Password", "Type").forEach { System.clearProperty("javax.net.ssl.trustStore$it") }
    }

    companion object {
        private val PASSWORD = "changeit".toCharArray()
        /**
         * Used both inside the to-be-signed part and as the outer algorithm of a certificate, and
         * the two must agree.
         */
        val ECDSA_SHA256 = AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256)

        /** The certificate whose to-be-signed part (made with [ECDSA_SHA256]) the signer's key signs. */
        fun sign(tbs: TBSCertificate, signer: PrivateKey): X509Certificate {
            val signature = Signature.getInstance("SHA256withECDSA").apply { initSign(signer); update(tbs.getEncoded(ASN1Encoding.DER)) }.sign()
            // A certificate is the sequence of the to-be-signed part, the algorithm and the
            // signature as a bit string.
            val der = DERSequence(arrayOf(tbs, ECDSA_SHA256, DERBitString(signature))).getEncoded(ASN1Encoding.DER)
            // Parsing through CertificateFactory turns the DER into a standard X509Certificate.
            return CertificateFactory.getInstance("X.509").generateCertificate(der.inputStream()) as X509Certificate
        }
    }
}
