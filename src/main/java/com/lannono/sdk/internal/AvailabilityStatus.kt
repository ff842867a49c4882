/*
 * Chooses which location source to build for an activity: a Google Play services source when that
 * platform reports success, otherwise a Huawei Mobile Services source, and otherwise it throws
 * with a message produced by the companion's string decoder. The companion holds shared static
 * state: a substitution table and key read by decrypt, a byte array and seed used by decodeName to
 * rebuild method names, and counters kept within 0..127. Its init block sets the table, key and
 * seed before decrypt can run. decrypt finds its helper methods by reflection and caches them in
 * ReflectionCache.methods under fixed integer keys.
 */
package com.lannono.sdk.internal

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.math.sign

/**
 * Holds the activity, request config and dispatcher, which are passed unchanged to whichever
 * location source create builds.
 */
class AvailabilityStatus(
    private val activity: Activity,
    private val context: LocationCollector.LocationRequestConfig,
    private val scope: CoroutineDispatcher,
) {

    private val service: LocationServiceRegistry = LocationServiceRegistry.Holder.instance

    // Prefers Google Play services, falls back to Huawei Mobile Services, fails when neither is present.
    fun create(): LocationSource {
        flowStep = (flowState + 123) % 128
        // Google is checked first, so on a device where both services report success the
        // Google-backed LocationTracker is returned.
        if (isGoogleAvailable(activity)) {
            return LocationTracker(activity, context, scope)
        }
        if (isHuaweiAvailable(activity)) {
            val huaweiService = HmsLocationProvider(activity, context, scope)
            val step = flowStep + 65
            flowState = step % 128
            if (step % 2 != 0) {
                val trap = 55 / 0
            }
            return huaweiService
        }
        // Length and shift for the decoder are computed from values read from the platform at run
        // time, and the decoded text comes back through out[0].
        val length = Color.red(0) + 48
        val shift = (64 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toByte()
        val out = arrayOfNulls<Any>(1)
        decrypt(length, shift, "", out)
        // intern returns the pooled canonical copy of the decoded message before it is thrown.
        val message = (out[0] as String).intern()
        // Reached only when neither availability check returned true.
        throw LocationServiceNotFoundException(message)
    }

    /**
     * Only the HMS SUCCESS code counts as available, and every other status code returns false.
     */
    private fun isHuaweiAvailable(context: Context): Boolean {
        return if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == com.huawei.hms.api.ConnectionResult.SUCCESS) {
            flowStep = (flowState + 115) % 128
            true
        } else {
            flowState = (flowStep + 51) % 128
            false
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available, so codes such as a service needing an
     * update also return false.
     */
    private fun isGoogleAvailable(context: Context): Boolean {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            flowState = (flowStep + 59) % 128
            return true
        }
        return false
    }

    companion object {
        /**
         * Byte deltas that decodeName adds up one after another to rebuild a method name; set by
         * initMethodNames.
         */
        private var methodNameBytes: ByteArray? = null
        /**
         * decrypt masks this seed with 7 or 6 to get the seed and offset it passes to decodeName.
         */
        private var methodNameSeed = 0
        private var cipherKey = '\u0000'
        /**
         * Substitution grid read by decrypt; decrypt maps each cell through a reflective helper
         * into a working copy before using it.
         */
        private var cipherTable: CharArray? = null
        /**
         * Shared counters that each step advances and reduces modulo 128, so their values stay
         * within 0..127.
         */
        private var decodeState = 0
        private var decodeStep = 0
        private var flowState = 0
        private var flowStep = 0

        /**
         * initMethodNames and initCipher must run here, before the first decrypt call, because
         * decrypt and decodeName read the arrays, key and seed they set.
         */
        init {
            methodNameSeed = 0
            initMethodNames()
            decodeState = 0
            decodeStep = 1
            flowState = 0
            flowStep = 1
            initCipher()
            TypedValue.complexToFraction(0, 0.0f, 0.0f)
            AudioTrack.getMaxVolume()
            flowStep = (flowState + 75) % 128
        }

        @JvmStatic
        fun initCipher() {
            cipherTable = charArrayOf()
            cipherKey = '\u5795'
        }

        @JvmStatic
        fun initMethodNames() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 27
        }

        // Decodes an obfuscated string with a digraph substitution table; helper methods are resolved via reflection.
        private fun decrypt(length: Int, shift: Byte, data: String?, out: Array<Any?>) {
            decodeState = (decodeStep + 21) % 128
            // chars stays null when data is null, and the later chars!! reads then throw for any
            // length above zero.
            val chars = data?.toCharArray()
            val state = CipherState()
            var table = cipherTable
            // Each cell goes through the helper cached under key 1727807009, and the results fill
            // a new array, so the stored cipherTable itself is left unchanged.
            if (table != null) {
                val size = table.size
                val decoded = CharArray(size)
                for (i in 0 until size) {
                    val c = table[i]
                    val charValue: Char = try {
                        val args = arrayOf<Any?>(c.code)
                        val cache = ReflectionCache.methods
                        // The helper is resolved only once. On a cache miss its class is loaded
                        // through ReflectionCache and its name is rebuilt by decodeName, then the
                        // method is stored so later cells and calls reuse it.
                        var method = cache[1727807009]
                        if (method == null) {
                            val classId = 72 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val classKey = (14170 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val loaded = ReflectionCache.loadClass(classId, classKey, elapsedRealtimeNanos.sign + 961) as Class<*>
                            val nameSeed = (methodNameSeed and 7).toByte()
                            val nameOffset = (nameSeed - 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameSeed.toShort(), nameOffset, nameOffset.toInt(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[1727807009] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the helper's exceptions in
                        // InvocationTargetException, so the cause is rethrown to let the helper's
                        // own exception propagate.
                        throw e.cause ?: e
                    }
                    decoded[i] = charValue
                }
                decodeStep = (decodeState + 19) % 128
                table = decoded
            }
            val key = cipherKey
            // The key goes through the same helper, and the char code it returns is used as the
            // grid's row width in every index below.
            val gridSize: Char = try {
                val args = arrayOf<Any?>(key.code)
                val cache = ReflectionCache.methods
                var method = cache[1727807009]
                if (method == null) {
                    val classId = Color.alpha(0) + 72
                    val classKey = (14171 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val loaded = ReflectionCache.loadClass(classId, classKey, elapsedRealtimeNanos.sign + 961) as Class<*>
                    val nameSeed = (methodNameSeed and 7).toByte()
                    val nameOffset = (nameSeed - 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameSeed.toShort(), nameOffset, nameOffset.toInt(), name)
                    method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[1727807009] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val pairEnd: Int
            // With an odd length the last char has no partner, so it is only shifted back by shift
            // and the pair loop stops before it. For length 5, pairEnd is 4, result[4] is chars[4]
            // minus shift, and pairs start at 0 and 2.
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = chars!![pairEnd] - shift.toInt()
            } else {
                pairEnd = length
            }
            // The pair loop runs only when at least two chars are left before pairEnd.
            if (pairEnd > 1) {
                val step = decodeStep + 93
                decodeState = step % 128
                // The start position depends on the counter's parity: an odd sum starts at 1, an
                // even sum at 0.
                if (step % 2 != 0) {
                    state.position = 1
                } else {
                    state.position = 0
                }
                while (true) {
                    var position = state.position
                    if (position >= pairEnd) {
                        break
                    }
                    val first = chars!![position]
                    state.firstChar = first
                    val second = chars[position + 1]
                    state.secondChar = second
                    // A pair of two equal chars skips the grid, and each char is shifted back by
                    // shift on its own.
                    if (first == second) {
                        decodeState = (decodeStep + 25) % 128
                        result[position] = first - shift.toInt()
                        position++
                        result[position] = second - shift.toInt()
                    } else {
                        val cache = ReflectionCache.methods
                        // This helper takes the state and the grid width and returns a column that
                        // is compared with state.secondColumn. The row and column fields of state
                        // are read after it returns.
                        val columnOfFirst: Int = try {
                            val args = arrayOf<Any?>(
                                state, state, gridSize.code, state, state, gridSize.code, state,
                                state, gridSize.code, state, state, gridSize.code, state,
                            )
                            var method = cache[-851777648]
                            if (method == null) {
                                val loaded = ReflectionCache.loadClass(
                                    43 - (KeyEvent.getMaxKeyCode() shr 16),
                                    ((ViewConfiguration.getEdgeSlop() shr 16) + 11370).toChar(),
                                    1240 - View.MeasureSpec.getMode(0),
                                ) as Class<*>
                                val nameSeed = 0.toByte()
                                val nameOffset = nameSeed
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed.toShort(), nameOffset, nameOffset.toInt(), name)
                                val intType = Int::class.javaPrimitiveType
                                val parameterTypes = arrayOf<Class<*>?>(
                                    Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java,
                                    intType, Any::class.java, Any::class.java, intType, Any::class.java,
                                    Any::class.java, intType, Any::class.java,
                                )
                                method = loaded.getMethod(name[0] as String, *parameterTypes)
                                cache[-851777648] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondColumn = state.secondColumn
                        // If both chars are in the same column, the first output comes from the
                        // index the second helper returns and the second output from the second
                        // char's own cell.
                        if (columnOfFirst == secondColumn) {
                            decodeState = (decodeStep + 13) % 128
                            val shiftedIndex: Int = try {
                                val args = arrayOf<Any?>(
                                    state, state, gridSize.code, gridSize.code, state, state,
                                    gridSize.code, gridSize.code, state, gridSize.code, state,
                                )
                                var method = cache[1776051864]
                                if (method == null) {
                                    val loaded = ReflectionCache.loadClass(
                                        TextUtils.getTrimmedLength("") + 33,
                                        (ExpandableListView.getPackedPositionChild(0L) + 5548).toChar(),
                                        2442 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                    ) as Class<*>
                                    val nameSeed = (methodNameSeed and 6).toByte()
                                    val nameOffset = (nameSeed - 2).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(nameSeed.toShort(), nameOffset, nameOffset.toInt(), name)
                                    val intType = Int::class.javaPrimitiveType
                                    val parameterTypes = arrayOf<Class<*>?>(
                                        Any::class.java, Any::class.java, intType, intType, Any::class.java,
                                        Any::class.java, intType, intType, Any::class.java, intType,
                                        Any::class.java,
                                    )
                                    method = loaded.getMethod(name[0] as String, *parameterTypes)
                                    cache[1776051864] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // A cell index is row times width plus column. With width 5, row 2 and
                            // column 3 give index 13.
                            val secondIndex = state.secondRow * gridSize.code + state.secondColumn
                            val pairStart = state.position
                            result[pairStart] = table!![shiftedIndex]
                            result[pairStart + 1] = table[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // If both chars are in the same row, each column moves one place left
                            // and wraps. Adding the width before the modulo keeps column 0 from
                            // becoming -1: with width 5, column 0 becomes 4.
                            if (firstRow == secondRow) {
                                decodeStep = (decodeState + 43) % 128
                                state.firstColumn = (state.firstColumn + gridSize.code - 1) % gridSize.code
                                val shiftedFirstColumn = state.firstColumn
                                state.secondColumn = (secondColumn + gridSize.code - 1) % gridSize.code
                                val shiftedSecondColumn = state.secondColumn
                                val pairStart = state.position
                                result[pairStart] = table!![firstRow * gridSize.code + shiftedFirstColumn]
                                result[pairStart + 1] = table[secondRow * gridSize.code + shiftedSecondColumn]
                            } else {
                                val secondIndex = secondRow * gridSize.code + state.firstColumn
                                val pairStart = state.position
                                result[pairStart] = table!![firstRow * gridSize.code + secondColumn]
                                result[pairStart + 1] = table[secondIndex]
                            }
                        }
                    }
                    // Moves to the next pair. The loop ends once position reaches or passes
                    // pairEnd.
                    state.position += 2
                    decodeState = (decodeStep + 89) % 128
                }
            }
            // Every output char, including an odd leftover, is XORed with the same fixed 16-bit
            // mask as the last step.
            for (i in 0 until length) {
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        // Rebuilds a reflective method name from the running byte deltas.
        private fun decodeName(seed: Short, offset: Byte, length: Int, out: Array<Any?>) {
            val data = methodNameBytes
            // value starts at seed + 69, and each later byte adds the next delta read from
            // methodNameBytes. The loop writes a byte before each check and ends when index equals
            // last, which is minus count.
            val count = length * 3
            var position = 4 - offset * 3
            var value = seed + 69
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var index: Int
            // When methodNameBytes is null, value is reset to last + start, and the loop has to
            // end at its first check because any further step would read data!!.
            if (data == null) {
                val start = position
                index = 0
                position++
                value = last + start
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // The String(byte[], int) constructor sets each char's high byte from the
                    // second argument and its low byte from bytes, so with 0 every byte maps to a
                    // char from 0 to 255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                index++
                val step = data!![position]
                position++
                value += step
            }
        }
    }
}
