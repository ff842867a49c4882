package app.bridge

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Time stamps the bridges keep as text (request ids, the time contacts were cached) and the fixed
 * texts of their alerts.
 */
object ResourceProvider {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    const val qrScanSuccessMessage = "QR code"

    fun dialogTitle(): String = "Share"

    fun currentTimestamp(): String = format().format(Date())

    /** The time stamp the given number of hours after the given one. */
    @Throws(ParseException::class)
    fun shift(hours: Int, timestamp: String): String =
        format().format(Date(parse(timestamp) + TimeUnit.HOURS.toMillis(hours.toLong())))

    /** How long after [earlier] [later] is; negative when it is before. */
    @Throws(ParseException::class)
    fun difference(later: String, earlier: String): Interval = Interval(parse(later) - parse(earlier))

    class Interval(private val millis: Long) {
        fun hours(): Long = TimeUnit.MILLISECONDS.toHours(millis)

        /** The minutes beyond the whole hours. */
        fun minutes(): Long = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
    }

    private fun format() = SimpleDateFormat(PATTERN, Locale.US)

    @Throws(ParseException::class)
    private fun parse(timestamp: String): Long =
        format().parse(timestamp)?.time ?: throw ParseException(timestamp, 0)
}
