/*
 * StringDecoder gets an identifier from a CodeSource and wraps it in an IdResult, turning a
 * CodeResponse.ResponseException into an error result. When that exception has no message,
 * decodeKey builds a fallback message by rebuilding characters pair by pair against a key table.
 * The table's entries and width come from static methods found by reflection and cached in
 * ReflectionCache.methods, and decodeMethodName builds those method names from decodeTable. The
 * companion counters are shared by every instance and change on each call, and their parity picks
 * branches in readCode and decodeKey, so results depend on the order of calls. The companion init
 * fills the tables and seeds the counters before any instance method runs.
 */
package com.lannono.sdk.internal

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class StringDecoder(private val source: CodeSource, private val holder: DataHolder) {
    /**
     * Returns IdResult.fromValue of readCode's string. Only ResponseException is caught and turned
     * into IdResult.fromError, so a NullPointerException thrown by readCode reaches the caller.
     */
    fun loadId(): IdResult {
        // Each counter update adds a constant and takes the result modulo 128, so the counters
        // stay in 0..127; after init stateIndex is 73, so this sets stateCounter to (73 + 63) %
        // 128 = 8.
        stateCounter = (stateIndex + 63) % 128
        val id = try {
            IdResult.fromValue(readCode())
        } catch (e: CodeResponse.ResponseException) {
            var message = e.message
            if (message == null) {
                // A shift right by 16 gives 0 for any fade duration below 65536 ms, so in that
                // case the length passed is 21. Likewise keySubtract1 is 12 when the default delay
                // is below 65536.
                val cds1Len = ViewConfiguration.getScrollBarFadeDuration() shr 16
                val keySubtract1 = (12 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toByte()
                // decodeKey returns nothing and writes its string into slot 0 of this one-element
                // array.
                val collectedChunks = arrayOfNulls<Any>(1)
                decodeKey(
                    cds1Len + 21,
                    keySubtract1,
                    "",
                    collectedChunks
                )
                // decodeKey always stores a String in out[0] when it returns normally, so this
                // cast holds on that path; intern returns the pooled instance.
                message = (collectedChunks[0] as String).intern()
            }
            return IdResult.fromError(message)
        }
        stateCounter = (stateIndex + 45) % 128
        return id
    }

    /**
     * Calls source.request().readValue() exactly once, then lets counter parity choose between
     * returning the value and throwing NullPointerException. Tracing the first call after init:
     * loadId sets stateCounter to 8, here stateIndex = (8 + 89) % 128 = 97 (odd), then
     * stateCounter = (97 + 87) % 128 = 56 (even), so the value is returned.
     */
    private fun readCode(): String {
        stateIndex = (stateCounter + 89) % 128
        // On this branch the request and read still run, so any side effects they have happen
        // before the exception.
        if (stateIndex % 2 == 0) {
            source.request().readValue()
            throw NullPointerException()
        }
        val location: String = source.request().readValue()
        stateCounter = (stateIndex + 87) % 128
        if (stateCounter % 2 != 0) {
            throw NullPointerException()
        }
        return location
    }

    companion object {
        private var decodeTable: ByteArray? = null
        private val tag: String = StringDecoder::class.java.simpleName
        private var decodeSalt: Int = 0
        private var stepCounter: Int = 0
        private var keyChars: CharArray? = null
        private var stateIndex: Int = 1
        private var keyMarker: Char = '\u0000'
        private var nextStep: Int = 1
        private var stateCounter: Int = 0

        /**
         * Runs once, when the companion is first initialized; after it stateIndex is (0 + 73) %
         * 128 = 73 and the other counters are 0 or 1.
         */
        init {
            initTables()
            initKeys()
            stepCounter = 0
            nextStep = 1
            stateCounter = 0
            stateIndex = 1
            stateIndex = (stateCounter + 73) % 128
        }

        @JvmStatic
        fun initTables() {
            // decodeMethodName reads the table only after writing its first byte, so a one-byte
            // result, as with seed 0, never touches this array.
            decodeTable = ByteArray(0)
            decodeSalt = 23
        }

        @JvmStatic
        fun initKeys() {
            // decodeKey maps each entry of keyChars into a new array, so an empty array yields an
            // empty key table.
            keyChars = CharArray(0)
            keyMarker = '\u5795'
        }

        // Decodes chunks pairwise against the key table; the result is stored in out[0].
        private fun decodeKey(salt: Int, keySub: Byte, chunks: String, out: Array<Any?>) {
            // The characters of chunks are read by index in pairs; output positions match input
            // positions.
            val chars = chunks.toCharArray()
            // The DecodeState carries the pair position, the two current characters, and the row
            // and column fields read after each reflective call.
            val code = DecodeState()
            // keys points at the shared keyChars until the loop below replaces the local with a
            // mapped copy; keyChars itself is not written.
            var keys: CharArray? = keyChars
            if (keys != null) {
                val keyStripped = CharArray(keys.size)
                var index = 0
                while (index < keys.size) {
                    val keyChar = keys[index]
                    keyStripped[index] = try {
                        val args = arrayOfNulls<Any?>(1)
                        args[0] = Integer.valueOf(keyChar.code)
                        val cache = ReflectionCache.methods
                        // This cache slot is also used by the width lookup further down, so
                        // whichever lookup runs first stores the Method and the other reuses it.
                        var method: Method? = cache[1727807009] as Method?
                        if (method == null) {
                            // Only the sign of the packed position matters: it is turned into -1,
                            // 0 or 1 and subtracted from 961.
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val clazz = ReflectionCache.resolveClass(
                                KeyEvent.getModifierMetaStateMask().toByte() + 73,
                                ((ViewConfiguration.getTouchSlop() shr 8) + 14171).toChar(),
                                961 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                            ) as Class<*>
                            val chunkKey: Byte = 0
                            val chunkKey2 = chunkKey
                            val decodedChunks = arrayOfNulls<Any>(1)
                            decodeMethodName(
                                chunkKey.toShort(),
                                chunkKey2.toShort(),
                                chunkKey2.toInt(),
                                decodedChunks
                            )
                            // The method is looked up as public, taking a single primitive int,
                            // with the name that decodeMethodName produced.
                            val found = clazz.getMethod(decodedChunks[0] as String?, Int::class.javaPrimitiveType)
                            cache[1727807009] = found
                            method = found
                        }
                        // A null receiver means the method is invoked as a static method; its
                        // result must be a Char or the cast throws.
                        method!!.invoke(null, *args) as Char
                    } catch (err: Throwable) {
                        // An InvocationTargetException from invoke is unwrapped so the target's
                        // own exception propagates; anything without a cause is rethrown as is.
                        throw err.cause ?: err
                    }
                    index++
                }
                // nextStep changes once per key pass, not once per entry; its parity later picks
                // how an odd length is handled.
                nextStep = (stepCounter + 15) % 128
                keys = keyStripped
            }
            val marker = keyMarker
            // Width of the key table, obtained through the same reflective mapping.
            val markerInt: Int = try {
                val args = arrayOfNulls<Any?>(1)
                args[0] = Integer.valueOf(marker.code)
                val cache = ReflectionCache.methods
                var cachedMethod: Method? = cache[1727807009] as Method?
                if (cachedMethod == null) {
                    val clazz = ReflectionCache.resolveClass(
                        72 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        (14170 - TextUtils.indexOf("", '0')).toChar(),
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 962
                    ) as Class<*>
                    val chunkKey2: Byte = 0
                    val chunkKey3 = chunkKey2
                    val chunkKey3Int = chunkKey3.toInt()
                    val decodedChunks2 = arrayOfNulls<Any>(1)
                    decodeMethodName(
                        chunkKey2.toShort(),
                        chunkKey3.toShort(),
                        chunkKey3Int,
                        decodedChunks2
                    )
                    val found = clazz.getMethod(decodedChunks2[0] as String?, Int::class.javaPrimitiveType)
                    cache[1727807009] = found
                    cachedMethod = found
                }
                (cachedMethod!!.invoke(null, *args) as Char).code
            } catch (err: Throwable) {
                throw err.cause ?: err
            }
            val output = CharArray(salt)
            val actualLen: Int
            // Pairs need an even count, so an odd salt gets its last character handled on its own.
            // With stepCounter 0, nextStep = 117 (odd), so salt 21 gives actualLen 20 and
            // output[20] = chars[20] - keySub.
            if (salt % 2 != 0) {
                nextStep = (stepCounter + 117) % 128
                if (nextStep % 2 == 0) {
                    actualLen = salt + 54
                    output[actualLen] = (chars[actualLen].code % keySub).toChar()
                } else {
                    actualLen = salt - 1
                    output[actualLen] = (chars[actualLen].code - keySub).toChar()
                }
            } else {
                actualLen = salt
            }
            if (actualLen > 1) {
                code.position = 0
                // Each pass handles the characters at position and position + 1, and position
                // advances by 2.
                while (code.position < actualLen) {
                    stepCounter = (nextStep + 39) % 128
                    val firstIndex: Int = code.position
                    val secondIndex: Int
                    // stepCounter is recomputed from nextStep on every pair, and its parity
                    // selects how the second index is taken.
                    if (stepCounter % 2 == 0) {
                        secondIndex = firstIndex + 1
                    } else {
                        secondIndex = firstIndex % 0
                    }
                    code.firstChar = chars[firstIndex]
                    code.secondChar = chars[secondIndex]
                    // A pair of equal characters skips the table: both are just shifted down by
                    // keySub.
                    if (code.firstChar == code.secondChar) {
                        output[firstIndex] = (code.firstChar.code - keySub).toChar()
                        val outPos = firstIndex + 1
                        output[outPos] = (code.secondChar.code - keySub).toChar()
                    } else {
                        val cache2 = ReflectionCache.methods
                        // The second cached method gets the state object and the table width in a
                        // fixed order of 13 arguments; the row and column fields used below are
                        // read from code after this call returns.
                        val columnIndex: Int = try {
                            var method2: Method? = cache2[-851777648] as Method?
                            if (method2 == null) {
                                val clazz2 = ReflectionCache.resolveClass(
                                    43 - TextUtils.getOffsetAfter("", 0),
                                    (11370 - Color.blue(0)).toChar(),
                                    1240 - Color.green(0)
                                ) as Class<*>
                                val k2a: Byte = 0
                                val k2b = k2a
                                val k2bInt = (k2b + 3).toByte().toInt()
                                val k2Array = arrayOfNulls<Any>(1)
                                decodeMethodName(
                                    k2a.toShort(),
                                    k2b.toShort(),
                                    k2bInt,
                                    k2Array
                                )
                                val dKey = k2Array[0] as String?
                                val intType = Int::class.javaPrimitiveType
                                val args2 = arrayOf<Class<*>?>(
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java
                                )
                                val found2 = clazz2.getMethod(dKey, *args2)
                                cache2[-851777648] = found2
                                method2 = found2
                            }
                            method2!!.invoke(
                                null,
                                code,
                                code,
                                markerInt,
                                code,
                                code,
                                markerInt,
                                code,
                                code,
                                markerInt,
                                code,
                                code,
                                markerInt,
                                code
                            ) as Int
                        } catch (err: Throwable) {
                            throw err.cause ?: err
                        }
                        val secondColumn = code.secondColumn
                        // When the returned value equals the second column, a third cached method
                        // gives the index of the first output character.
                        if (columnIndex == secondColumn) {
                            val seconds: Int = try {
                                var method3: Method? = cache2[1776051864] as Method?
                                if (method3 == null) {
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val clazz3 = ReflectionCache.resolveClass(
                                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 32,
                                        (5547 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(),
                                        2441 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                                    ) as Class<*>
                                    val k3a: Byte = 0
                                    val k3b = k3a
                                    val k3bInt = (k3b + 1).toByte().toInt()
                                    val k3Array = arrayOfNulls<Any>(1)
                                    decodeMethodName(
                                        k3a.toShort(),
                                        k3b.toShort(),
                                        k3bInt,
                                        k3Array
                                    )
                                    val k3Name = k3Array[0] as String?
                                    val intType = Int::class.javaPrimitiveType
                                    val args3 = arrayOf<Class<*>?>(
                                        Any::class.java,
                                        Any::class.java,
                                        intType,
                                        intType,
                                        Any::class.java,
                                        Any::class.java,
                                        intType,
                                        intType,
                                        Any::class.java,
                                        intType,
                                        Any::class.java
                                    )
                                    val found3 = clazz3.getMethod(k3Name, *args3)
                                    cache2[1776051864] = found3
                                    method3 = found3
                                }
                                method3!!.invoke(
                                    null,
                                    code,
                                    code,
                                    markerInt,
                                    markerInt,
                                    code,
                                    code,
                                    markerInt,
                                    markerInt,
                                    code,
                                    markerInt,
                                    code
                                ) as Int
                            } catch (err: Throwable) {
                                throw err.cause ?: err
                            }
                            // Key table entries are stored row by row with markerInt columns, so
                            // row r, column c sits at r * markerInt + c; for example width 5, row
                            // 2, column 3 gives index 13.
                            val idx = (code.secondRow * markerInt) + code.secondColumn
                            val baseOut = code.position
                            output[baseOut] = keys!![seconds]
                            val secondOut = baseOut + 1
                            output[secondOut] = keys[idx]
                        } else {
                            val cancelIdx = code.firstRow
                            val listenerIdx = code.secondRow
                            // When both characters share a row, each column moves one step left
                            // with wraparound: (c + w - 1) % w, so with w = 5 column 0 becomes 4
                            // and column 3 becomes 2. The new columns are written back into code.
                            if (cancelIdx == listenerIdx) {
                                nextStep = (stepCounter + 93) % 128
                                code.firstColumn = (code.firstColumn + markerInt - 1) % markerInt
                                val topIdx = code.firstColumn
                                code.secondColumn = (secondColumn + markerInt - 1) % markerInt
                                val bottomIdx = code.secondColumn
                                val baseOut = code.position
                                output[baseOut] = keys!![(markerInt * cancelIdx) + topIdx]
                                val secondOut = baseOut + 1
                                output[secondOut] = keys[(markerInt * listenerIdx) + bottomIdx]
                            } else {
                                // When rows differ, each output keeps its own row but takes the
                                // other character's column: the first output uses firstRow with
                                // secondColumn, and the second uses secondRow with firstColumn.
                                val topIdx = (markerInt * listenerIdx) + code.firstColumn
                                val middleIdx = secondColumn
                                val baseOut = code.position
                                output[baseOut] = keys!![(markerInt * cancelIdx) + middleIdx]
                                val secondOut = baseOut + 1
                                output[secondOut] = keys[topIdx]
                            }
                        }
                    }
                    code.position += 2
                }
            }
            // stepCounter is not changed inside the loop below, so nextStep has the same value on
            // every pass and every index takes the same branch. If it is odd, each character is
            // XORed with 0x359a; if it is even, only indices 0, 13, 26 and so on are XORed with
            // 0x1e3c.
            stepCounter = (nextStep + 109) % 128
            var obfIdx = 0
            while (obfIdx < salt) {
                nextStep = (stepCounter + 75) % 128
                if (nextStep % 2 == 0) {
                    output[obfIdx] = (output[obfIdx].code xor 0x1e3c).toChar()
                    obfIdx += 13
                } else {
                    output[obfIdx] = (output[obfIdx].code xor 0x359a).toChar()
                    obfIdx += 1
                }
            }
            // The whole array, including untouched positions, becomes the result string.
            out[0] = String(output)
        }

        // Builds a method name from the bytes of decodeTable; the result is stored in out[0].
        private fun decodeMethodName(seed: Short, lengthByte: Short, idx: Int, out: Array<Any?>) {
            // Through limit, a negative seed sets the length; seed -2 gives tableLen -4, limit 4,
            // and a decoded array of 1 - (-4) = 5 bytes.
            val tableLen = seed * 2
            val table = decodeTable
            // tableIndex is incremented before each read, so the first table byte read is at 4 - 2
            // * lengthByte; lengthByte 0 starts at index 4.
            var tableIndex = 3 - lengthByte * 2
            var chunkIndex = 72 - idx
            val decoded = ByteArray(1 - tableLen)
            val limit = 0 - tableLen
            var decodedIndex = 0
            // With no table the starting value is shifted by limit; for seed 0 the shift is 0 and
            // the single byte is unchanged.
            if (table == null) {
                chunkIndex = limit + chunkIndex
            }
            while (true) {
                // The running sum is an Int, and only its low 8 bits are stored, so sums past 127
                // or below -128 wrap.
                decoded[decodedIndex] = chunkIndex.toByte()
                // The check comes after the write, so index limit is filled before returning; with
                // seed 0 that happens on the first pass.
                if (decodedIndex == limit) {
                    // ISO-8859-1 maps each byte to exactly one character in 0..255, so the string
                    // length equals the byte count.
                    out[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                tableIndex++
                chunkIndex += table!![tableIndex]
                decodedIndex += 1
            }
        }
    }
}
