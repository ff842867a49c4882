/*
 * Sets up certificate transparency checks for the hosts of three configured base URLs, for either
 * an HttpsURLConnection or an OkHttp client. The host set and the logger are built once in the
 * companion object and shared by both entry points. Both configure the check the same way: only
 * the listed hosts are checked, any verification error fails the connection, and the log list
 * comes from logList().
 */
package network

import com.appmattus.certificatetransparency.CTLogger
import com.appmattus.certificatetransparency.VerificationResult
import com.appmattus.certificatetransparency.cache.AndroidDiskCache
import com.appmattus.certificatetransparency.certificateTransparencyHostnameVerifier
import com.appmattus.certificatetransparency.certificateTransparencyInterceptor
import com.appmattus.certificatetransparency.datasource.DataSource
import com.appmattus.certificatetransparency.loglist.LogListDataSourceFactory
import com.appmattus.certificatetransparency.loglist.LogListResult
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import java.net.URL
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.net.ssl.HttpsURLConnection
import okhttp3.ConnectionSpec
import okhttp3.Interceptor

class CertificateTransparencyHelper {

    companion object {
        /**
         * Computed when the companion object is first used; the set drops duplicate hosts.
         */
        private val hosts: Set<String> = hostsFrom(
            arrayOf(
                Utils.getStringForId(R.string.base_url),
                Utils.getStringForId(R.string.sensibill_base_url),
                Utils.getStringForId(R.string.mobile_cash_base_url)
            )
        )

        private val listener = object : CTLogger {
            override fun log(host: String, result: VerificationResult) {
                // Only results other than success are logged, so passing checks stay silent.
                if (result !is VerificationResult.Success) {
                    Utils.logDebug(
                        "CertificateTransparencyHelper",
                        "Host: $host with certificate transparency verification result: $result"
                    )
                }
            }
        }

        private fun hostsFrom(baseUrls: Array<String>): Set<String> {
            val set = HashSet<String>()
            for (item in baseUrls) {
                // A URL that cannot be parsed is logged and skipped, so the set can hold fewer
                // than three hosts, or none.
                try {
                    val url = URL(item)
                    // Only the host name is kept, without the scheme, port or path.
                    set.add(url.host)
                } catch (ex: Exception) {
                    Utils.logDebug("CertificateTransparencyHelper", ex.message)
                }
            }
            return set
        }

        /**
         * The log list from the log list server the app is set to (ct_log_list_url), checked against the
         * signing key it holds (ct_log_list_key: the library's own key when empty), cached on disk.
         */
        private fun logList(): DataSource<LogListResult> {
            val url = Utils.getStringResource(R.string.ct_log_list_url)
            val service = LogListDataSourceFactory.createLogListService(
                baseUrl = url,
                connectionSpec = if (url.startsWith("http:")) ConnectionSpec.CLEARTEXT else ConnectionSpec.MODERN_TLS
            )
            val diskCache = AndroidDiskCache(Utils.getApplicationContext())
            val key = Utils.getStringResource(R.string.ct_log_list_key)
            if (key.isEmpty()) return LogListDataSourceFactory.createDataSource(service, diskCache)
            // The key resource holds Base64 text of an X.509-encoded RSA public key, so a value
            // that fails to decode throws here.
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(key)))
            return LogListDataSourceFactory.createDataSource(service, diskCache, publicKey)
        }

        fun applyVerifier(httpsConnection: HttpsURLConnection) {
            // Wraps the connection's current verifier, so the transparency check is added on top
            // of its normal host name check.
            httpsConnection.hostnameVerifier = certificateTransparencyHostnameVerifier(
                httpsConnection.hostnameVerifier
            ) {
                hosts.forEach {
                    +it
                }
                // A verification failure rejects the connection rather than only being logged.
                failOnError = true
                logger = listener

                logListDataSource { logList() }
            }
        }

        fun createInterceptor(): Interceptor {
            // Meant for use as a network interceptor, where the TLS connection and its
            // certificates are available.
            return certificateTransparencyInterceptor {
                hosts.forEach {
                    +it
                }
                failOnError = true
                logger = listener

                logListDataSource { logList() }
            }
        }
    }
}
