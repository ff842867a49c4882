/*
 * Holds a server base URL, a list of certificate hash strings and a call timeout, and derives the
 * URL's host when the object is built. Equality, hashing and the string form use only the three
 * constructor values. Host is left out because it follows from baseUrl. A base URL that
 * java.net.URL cannot parse makes construction throw IllegalArgumentException.
 */
package com.lannono.sdk.internal

import java.net.MalformedURLException
import java.net.URL

internal class DomainInfo @JvmOverloads constructor(
    @JvmField val baseUrl: String,
    internal val certHashList: List<String>,
    internal val callTimeout: Int = 60
) {
    /**
     * Evaluated once in the initializer, so a malformed baseUrl fails at construction rather than
     * on a later read.
     */
    internal val host: String = parseHost(baseUrl)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DomainInfo

        if (baseUrl != other.baseUrl) return false
        if (certHashList != other.certHashList) return false
        if (callTimeout != other.callTimeout) return false

        return true
    }

    override fun hashCode(): Int {
        var result = baseUrl.hashCode()
        result = 31 * result + certHashList.hashCode()
        result = 31 * result + callTimeout
        return result
    }

    override fun toString(): String {
        return "DomainInfo(baseUrl=$baseUrl, certHashList=$certHashList, callTimeout=$callTimeout)"
    }

    companion object {
        private fun parseHost(url: String): String {
            return try {
                URL(url).host
            } catch (e: MalformedURLException) {
                throw IllegalArgumentException("Invalid base URL", e)
            }
        }
    }
}
