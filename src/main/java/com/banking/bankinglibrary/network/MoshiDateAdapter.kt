package com.banking.bankinglibrary.network

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Reads and writes dates as the bank API sends them: ISO-8601 in UTC, with or without milliseconds. */
class MoshiDateAdapter {

    @ToJson
    fun toJson(date: Date): String = format(WITH_MILLIS).format(date)

    @FromJson
    fun fromJson(value: String): Date =
        runCatching { format(WITH_MILLIS).parse(value) }.getOrNull() ?: format(WITHOUT_MILLIS).parse(value)!!

    private fun format(pattern: String) =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    private companion object {
        const val WITH_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        const val WITHOUT_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    }
}
