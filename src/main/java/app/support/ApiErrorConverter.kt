/*
 * Turns an XML error body into a JSON ResponseBody holding an ErrorResponse, and keeps
 * process-wide state set through static setters: mode flags, the latest response headers, a
 * context and an optional error handler. toErrorJsonBody parses the XML, passes the result to the
 * handler, then serializes it with a Moshi built by createMoshi. authorizationToken reads
 * whichever headers were set last, so its value depends on setHeaders having run first.
 */
package app.support

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.io.StringReader
import java.util.Date
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

internal object ApiErrorConverter {
    private var demoMode = false
    private var muiUser = false
    private var headers: Headers? = null
    private var context: Context? = null
    /** Told of every XML error converted here, while a screen has set one. */
    private var errorHandler: ((ErrorResponse) -> Unit)? = null

    @JvmStatic
    val authorizationToken: String
        get() {
            // Header names are matched ignoring case and the first match wins; with null headers
            // or no match the getter returns an empty string.
            headers?.iterator()?.forEach { header ->
                if (header.first.equals("authorization_token", true))
                    return header.second
            }
            return ""
        }

    fun createMoshi(): Moshi =
        Moshi.Builder().add(KotlinJsonAdapterFactory()).add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe()).build()

    @Throws(IOException::class)
    private fun parseErrorXml(xmlString: String): ErrorResponse {
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(StringReader(xmlString))
        var eventType = parser.eventType
        var code: String? = null
        var message: String? = null
        var statusMessage: String? = null
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                when {
                    // Names are tested with contains, so a prefixed tag such as ns:errorCode also
                    // matches; a tag seen twice keeps its last text, and a missing tag leaves its
                    // field null.
                    parser.name.contains("errorCode") -> {
                        code = parser.nextText()
                    }
                    parser.name.contains("errorMessage") -> {
                        message = parser.nextText()
                    }
                    parser.name.contains("statusMessage") -> {
                        statusMessage = parser.nextText()
                    }
                }
            }
            eventType = parser.next()
        }
        return ErrorResponse(
            statusMessage = statusMessage,
            errorCode = code,
            errorMessage = message
        )
    }

    @JvmStatic
    fun getDemoMode() = demoMode

    @JvmStatic
    fun getMuiUser() = muiUser

    @JvmStatic
    fun setContext(context: Context?) {
        this.context = context
    }

    @JvmStatic
    fun setModes(isDemoMode: Boolean, isMuiUser: Boolean = false) {
        this.demoMode = isDemoMode
        this.muiUser = isMuiUser
    }

    @JvmStatic
    fun setErrorHandler(handler: ((ErrorResponse) -> Unit)?) {
        errorHandler = handler
    }

    @JvmStatic
    fun setHeaders(responseHeaders: Headers?) {
        ApiErrorConverter.headers = responseHeaders
    }

    /**
     * The handler sees the parsed error before serialization; if parsing throws, neither the
     * handler call nor the JSON body happens.
     */
    @Throws(IOException::class)
    fun toErrorJsonBody(originalBodyString: String): ResponseBody =
        (
            createMoshi().adapter(ErrorResponse::class.java).toJson(
                parseErrorXml(originalBodyString).also { errorHandler?.invoke(it) }
            )).toResponseBody("application/json".toMediaType()
        )
}
