/*
 * Turns HTTP 4xx and 5xx responses whose bodies do not parse as a JSON object into SDK exceptions,
 * and returns every other response unchanged, including error responses that carry a JSON body.
 * intercept sends the request, matches the status code against two ranges and, for an error code,
 * asks isValidErrorBody, which peeks at the body without consuming it. The message prefix and the
 * charset name come from decode, which runs its input through a stateful loop. That loop's helper
 * methods are found by reflection and kept in ReflectionCache.methodCache, and resolveName builds
 * their names from nameTable.
 */
package com.lannono.sdk.internal

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.lannono.sdk.CallsignError
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.lang.reflect.Method
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Response

class HttpStatusInterceptor : Interceptor {

    /**
     * Both ranges are inclusive, so a 399 or a 600 status falls to the else branch and is returned
     * as is.
     */
    private val clientErrors = 400..499
    private val serverErrors = 500..599

    override fun intercept(chain: Interceptor.Chain): Response {
        // The request is sent first because every branch below depends on the real response code.
        val response = chain.proceed(chain.request())
        when (response.code) {
            in clientErrors -> {
                // A 4xx response whose body parses is handed back, so the caller can read the
                // server's error payload instead of getting an exception.
                if (isValidErrorBody(response)) {
                    return response
                } else {
                    // The response is closed before throwing because no caller receives it
                    // afterwards to close it.
                    response.close()
                    val error = SdkException.Builder(CallsignError.HTTP_CLIENT_ERROR)
                    error.description = formatStatusMessage(response.code)
                    throw error.build()
                }
            }
            in serverErrors -> {
                // Same rule as the 4xx branch, but a failure here is tagged HTTP_SERVER_ERROR.
                if (isValidErrorBody(response)) {
                    return response
                } else {
                    response.close()
                    val error = SdkException.Builder(CallsignError.HTTP_SERVER_ERROR)
                    error.description = formatStatusMessage(response.code)
                    throw error.build()
                }
            }
            else -> {
                return response
            }
        }
    }

    /**
     * Builds the exception description from the text returned by decode, followed by the status
     * code.
     */
    private fun formatStatusMessage(i: Int): String {
        return buildString {
            append(
                decode(
                    ViewConfiguration.getMaximumDrawingCacheSize() shr 24,
                    "",
                    (Color.alpha(0) + 14986).toChar(),
                    "\u0000\u0000\u0000\u0000",
                    ""
                ).intern()
            )
            // append(Int) writes the code as decimal digits, so a 503 response ends the message
            // with 503.
            append(i)
        }
    }

    /**
     * Returns true only when reading and parsing finish without an exception; any failure in the
     * peek, the charset lookup or the parse yields false, and intercept then throws.
     */
    private fun isValidErrorBody(response: Response): Boolean {
        return try {
            // peekBody copies the body into a separate ResponseBody and leaves the original unread
            // for the caller; Long.MAX_VALUE sets no size limit.
            val peekBody = response.peekBody(Long.MAX_VALUE)
            // The buffer is cloned, so reading the string does not drain the peeked buffer.
            val bodyStr = peekBody.source().buffer.clone().readString(
                Charset.forName(
                    decode(
                        TextUtils.lastIndexOf("", '0') - 1217750807,
                        "",
                        (26990 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                        "\u0000\u0000\u0000\u0000",
                        ""
                    ).intern()
                )
            )
            val gson = Gson()
            val adapter = gson.getAdapter(JsonObject::class.java)
            // The parsed object is discarded; the method only checks whether this call throws.
            adapter.fromJson(bodyStr)
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        /**
         * Byte table that resolveName reads from a computed position onward, subtracting each byte
         * from a running char code.
         */
        private val nameTable = byteArrayOf()
        /**
         * charKey, intKey and longKey are mixed into every output char in decode, each after being
         * XORed with the same 64-bit constant.
         */
        private val charKey = '\u8b15'
        private val intKey = -676822656
        private val longKey = 5778787713367441792L

        // Decodes an obfuscated string; the helper methods it needs are looked up reflectively and cached.
        private fun decode(shift: Int, data: String, mask: Char, table: String, key: String): String {
            // The parameters are copied into char arrays so the loop can rewrite key and table
            // slots in place.
            val keyChars = key.toCharArray()
            val tableChars = table.toCharArray()
            val input = data.toCharArray()
            // CipherState carries the loop index and a value field, and it is passed to each
            // reflective helper.
            val state = CipherState()
            // The mask is folded into the first key char and the shift into the third table char
            // before the loop, so both affect every later step.
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            tableChars[2] = (tableChars[2].code + shift).toChar()
            val output = CharArray(input.size)
            state.index = 0
            while (state.index < input.size) {
                val cache = ReflectionCache.methodCache
                val readIndex = try {
                    // Each helper Method is loaded once, stored under a fixed int key in the
                    // shared cache, and reused on later iterations and later calls.
                    var method = cache[-1403803757]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            33 - View.resolveSizeAndState(0, 0, 0),
                            (Color.green(0) + 39253).toChar(),
                            2214 - Drawable.resolveOpacity(0, 0)
                        ) as Class<*>
                        method = type.getMethod(resolveName(0, 2, 0), Any::class.java)
                        cache[-1403803757] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, so
                    // rethrowing the cause surfaces the helper's own error.
                    throw e.cause ?: e
                }
                val writeIndex = try {
                    var method = cache[1785318546]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            57 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (7497 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                            ((Process.getThreadPriority(0) + 20) shr 6) + 530
                        ) as Class<*>
                        method = type.getMethod(resolveName(0, 5, 0), Any::class.java)
                        cache[1785318546] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key slot is chosen as index modulo 4, so the key is read cyclically; for
                // example, index 5 reads keyChars[1].
                val product = keyChars[state.index % 4].code * 32718
                val tableChar = tableChars[readIndex]
                // This helper's return value is not used.
                try {
                    var method = cache[-72214367]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            Color.rgb(0, 0, 0) + 16777255,
                            (17461 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                            Color.green(0) + 2853
                        ) as Class<*>
                        method = type.getMethod(
                            resolveName(0, 1, 0),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[-72214367] = method
                    }
                    (method as Method).invoke(null, state, product, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val slotProduct = keyChars[writeIndex].code * 32718
                val slotChar = tableChars[readIndex]
                val mixed = try {
                    var method = cache[1708140571]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            33 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(),
                            2508 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        ) as Class<*>
                        method = type.getMethod(
                            resolveName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[1708140571] = method
                    }
                    (method as Method).invoke(null, slotProduct, slotChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The mixed char replaces the table slot at writeIndex, and the key slot at that
                // index takes state.value, so later iterations read the updated arrays.
                tableChars[writeIndex] = mixed
                keyChars[writeIndex] = state.value
                val last = keyChars[writeIndex]
                val index = state.index
                // Each output char is the updated key char XORed with the input char and with the
                // three key fields, then cut to 16 bits by toInt().toChar().
                output[index] = ((last.code xor input[index].code).toLong() xor
                        (longKey xor 0x503260ced7a88180L) xor
                        (intKey.toLong() xor 0x503260ced7a88180L).toInt().toLong() xor
                        (charKey.code.toLong() xor 0x503260ced7a88180L).toInt().toChar().code.toLong())
                    .toInt().toChar()
                // Advancing state.index here also changes what the index helpers read on the next
                // pass.
                state.index = index + 1
            }
            return String(output)
        }

        // Builds the name of a reflectively called helper method from the name table.
        private fun resolveName(seed: Byte, offset: Short, start: Byte): String {
            // With seed 0, as in every call in this file, step is 0, the array holds one byte, and
            // the loop returns on its first pass.
            val step = seed * 3
            var position = 4 - start * 2
            val table = nameTable
            // The first char code is 102 minus offset; for example, offset 2 gives 100. Any later
            // char subtracts the next nameTable byte, starting at position 4 - 2 * start.
            var value = 102 - offset
            val bytes = ByteArray(1 - step)
            val end = 0 - step
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == end) {
                    // Bytes are masked with 0xff, so stored values above 127 become char codes 128
                    // to 255 rather than negative numbers.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                val delta = table[position]
                position++
                value += -delta
                index = next
            }
        }
    }
}
