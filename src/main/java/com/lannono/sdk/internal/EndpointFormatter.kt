/*
 * Checks that an endpoint string is non-empty and looks like a network or web URL, and appends a
 * trailing slash when it lacks one.
 */
package com.lannono.sdk.internal

import android.webkit.URLUtil

internal class EndpointFormatter {
    companion object {
        @JvmStatic
        fun normalizeEndpoint(endpoint: String?): String {
            // Throws IllegalArgumentException for null or empty input.
            require(endpoint != null && endpoint.isNotEmpty()) {
                "Endpoint cannot be empty"
            }
            require(
                URLUtil.isNetworkUrl(endpoint) ||
                        androidx.core.util.PatternsCompat.WEB_URL.matcher(endpoint).matches()
            ) {
                "Invalid endpoint"
            }
            return if (!endpoint.endsWith("/")) "$endpoint/" else endpoint
        }
    }
}
