package network

import com.appmattus.certificatetransparency.CTLogger
import com.appmattus.certificatetransparency.VerificationResult
import com.appmattus.certificatetransparency.cache.AndroidDiskCache
import com.appmattus.certificatetransparency.certificateTransparencyHostnameVerifier
import com.appmattus.certificatetransparency.certificateTransparencyInterceptor
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import okhttp3.Interceptor

class CertificateTransparencyHelper {

    companion object {
        /**
         * Computed once when the companion is first used. URLs that fail to parse are skipped, and
         * equal hosts collapse into one entry.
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
                // Only results other than Success are logged.
                if (result !is VerificationResult.Success) {
                    Utils.logDebug(
                        "CertificateTransparencyHelper",
                        "Host: $host with certificate transparency verification result: $result"
                    )
                }
            }
        }

        /**
         * A malformed entry is logged and dropped rather than thrown, so the result may be smaller
         * than the input or even empty.
         */
        private fun hostsFrom(baseUrls: Array<String>): Set<String> {
            val set = HashSet<String>()
            for (item in baseUrls) {
                try {
                    val url = URL(item)
                    set.add(url.host)
                } catch (ex: Exception) {
                    Utils.logDebug("CertificateTransparencyHelper", ex.message)
                }
            }
            return set
        }

        fun applyVerifier(httpsConnection: HttpsURLConnection) {
            // Wraps the connection's current verifier, so its own hostname check is still applied.
            httpsConnection.hostnameVerifier = certificateTransparencyHostnameVerifier(
                httpsConnection.hostnameVerifier
            ) {
                // Registers each host for certificate transparency checks.
                hosts.forEach {
                    +it
                }
                // A failed verification rejects the connection instead of only being logged.
                failOnError = true
                logger = listener

                diskCache = AndroidDiskCache(Utils.getApplicationContext())
            }
        }

        fun createInterceptor(): Interceptor {
            return certificateTransparencyInterceptor {
                hosts.forEach {
                    +it
                }
                failOnError = true
                logger = listener

                diskCache = AndroidDiskCache(Utils.getApplicationContext())
            }
        }
    }
}
