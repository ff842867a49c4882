package com.lannono.sdk.internal

/** Brings the gateway URL to the form the HTTP clients use as their base URL. */
object UrlFormatter {
    /** Trims the URL and makes it end with a single slash; an empty URL stays empty. */
    @JvmStatic
    fun format(url: String): String {
        val trimmed = url.trim()
        if (trimmed.isEmpty()) return trimmed
        return trimmed.trimEnd('/') + "/"
    }
}
