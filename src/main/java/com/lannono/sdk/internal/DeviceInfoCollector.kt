/*
 * Assembles a DeviceMetadata snapshot from Build constants, an identifier returned by a
 * reflectively created helper object, screen state from stateProvider, a string rebuilt by
 * decodeString, and the http.agent property. The constructor creates the helper once, using a
 * constructor cached in ReflectionCache, and collect() later calls a no-argument method on it. The
 * companion object holds the encoded tables, seeds and two pairs of step counters. userAgent,
 * decisions, collect and decodeString all read and update that shared static state, so every
 * instance mutates the same counters. decodeString resolves its helper methods by reflection, gets
 * their names from decodeName, and returns its text through a one-element out array.
 */
package com.lannono.sdk.internal

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.lannono.datacollector.ieservice.model.ScreenOrientation
import java.lang.reflect.Constructor
import java.lang.reflect.Method

/**
 * stateProvider supplies both the orientation and the screenInfo that collect reads, and
 * propertyReader supplies the agent string.
 */
class DeviceInfoCollector(
    private val stateProvider: ScreenInfoCollector,
    private val propertyReader: PropertyReader,
    private val locationBuilder: LocationBuilder
) {

    // Instance of a class that is loaded by index and built reflectively.
    private val componentInfo: Any

    /**
     * Resolves a constructor that takes an SdkContext and invokes it with the context held by
     * SdkServices, so the helper shares that context.
     */
    init {
        val context = SdkServices.getInstance().context
        val instance: Any = try {
            val cache = ReflectionCache.cache
            // The constructor is cached under a fixed key, so a second DeviceInfoCollector finds
            // it in the cache and skips the class load and getDeclaredConstructor.
            var constructor = cache[681101313]
            if (constructor == null) {
                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                constructor = (ReflectionCache.loadClass(
                    47 - packedPosition.compareTo(0L),
                    (54389 - ImageFormat.getBitsPerPixel(0)).toChar(),
                    TextUtils.getOffsetAfter("", 0) + 52
                ) as Class<*>).getDeclaredConstructor(SdkContext::class.java)
                cache[681101313] = constructor
            }
            (constructor as Constructor<*>).newInstance(context)
        } catch (e: Throwable) {
            // Reflective calls wrap errors thrown inside the target in an exception that carries
            // the real error as its cause. Rethrowing the cause surfaces the original error, and
            // the wrapper itself is thrown when no cause is attached.
            throw e.cause ?: e
        }
        // componentInfo is assigned only after newInstance succeeds, and any failure escapes the
        // constructor, so no collector exists with this field unset.
        componentInfo = instance
    }

    /**
     * Returns the value propertyReader gives for "http.agent". callStep and callState are advanced
     * along the way and stay within 0..127 through the modulo.
     */
    private final fun userAgent(): String {
        callStep = (callState + 17) % 128
        val agent = propertyReader.getProperty("http.agent")
        val step = callStep + 37
        callState = step % 128
        if (step % 2 == 0) {
            val unused = 57 / 0
        }
        return agent
    }

    /**
     * Wraps the current screenInfo from stateProvider in a one-element list, and advances callStep
     * from callState.
     */
    private final fun decisions(): List<ScreenInfo> {
        val step = callState + 35
        callStep = step % 128
        val odd = step % 2
        val decision: ScreenInfo = stateProvider.screenInfo
        if (odd != 0) {
            listOf(decision)
            throw NullPointerException()
        }
        val list = listOf(decision)
        callStep = (callState + 45) % 128
        return list
    }

    /**
     * Reads its inputs in a fixed order (build constants, identifier, orientation, screen list,
     * decoded string, user agent) and passes them to DeviceMetadata in that same order.
     */
    final fun collect(): DeviceMetadata {
        val brand: String = Build.BRAND
        val model: String = Build.MODEL
        val release: String = Build.VERSION.RELEASE
        val target = componentInfo
        val identifier = try {
            val cache = ReflectionCache.cache
            // The method is cached under its own key, separate from the constructor's. It is
            // invoked on componentInfo with no arguments, and its result is cast to String?, so a
            // null identifier passes through to DeviceMetadata.
            var method = cache[758581530]
            if (method == null) {
                method = (ReflectionCache.loadClass(
                    47 - MotionEvent.axisFromString(""),
                    (View.resolveSizeAndState(0, 0, 0) + 54390).toChar(),
                    52 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                ) as Class<*>).getMethod("")
                cache[758581530] = method
            }
            (method as Method).invoke(target) as String?
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // orientation and the screen list are two separate reads from stateProvider, so they can
        // differ if the screen state changes between the reads.
        val orientation: ScreenOrientation = stateProvider.orientation
        val decisions = this.decisions()
        // mask, offset, shift, seed and lengthKey are the five inputs to decodeString, and each
        // one combines a constant with the result of a platform call.
        val mask = (-55 - View.MeasureSpec.getSize(0)).toByte()
        val offset = 1721102485 - View.resolveSizeAndState(0, 0, 0)
        val shift = (ViewConfiguration.getPressedStateDuration() shr 16).toShort()
        val maxVolume = AudioTrack.getMaxVolume()
        // seed adds the sign of AudioTrack.getMaxVolume() to the constant: 1 if positive, 0 if
        // zero, -1 if negative. A positive volume therefore gives 481785690.
        val seed = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 481785689
        val lengthKey = -55 - TextUtils.getOffsetAfter("", 0)
        // decodeString has no return value and writes into out[0]. The String cast below fails if
        // it left that slot null.
        val out = arrayOfNulls<Any>(1)
        decodeString(mask, offset, shift, seed, lengthKey, out)
        // intern returns the pooled canonical instance of the decoded text, so equal results from
        // repeated collect calls share one object.
        val decodedValue = (out[0] as String).intern()
        val ua = this.userAgent()
        val info = DeviceMetadata(brand, model, release, identifier, orientation, decisions, decodedValue, ua)
        // callState advances from callStep after the metadata is built. userAgent and decisions
        // read these same counters on the next call.
        callState = (callStep + 23) % 128
        return info
    }

    /**
     * Every field here is static and shared by all collectors, so concurrent collect calls update
     * the same counters without any synchronization.
     */
    companion object {
        /**
         * Each table entry and seed read by decodeString is widened to Long and xored with this
         * key. Only the low bits survive the following toInt, toByte or toShort narrowing.
         */
        private const val XOR_KEY = -0x6fb06018607ac1feL

        /**
         * nameTable holds the running deltas that decodeName adds after the first byte.
         * initNameTable sets it.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        /**
         * shortTable is the fallback source for lengths and characters, used when byteTable is
         * null.
         */
        private var shortTable: ShortArray? = null
        private var decodeStep = 0
        private var decodeState = 0
        private var callStep = 0
        private var callState = 0
        private var charSeed = 0
        private var lengthSeed = 0
        private var offsetSeed = 0
        /**
         * When byteTable is non-null, decodeString reads the length and every later character
         * delta from it, walking backward.
         */
        private var byteTable: ByteArray? = null

        /**
         * initNameTable runs before the other fields are set. All of this runs once at class
         * initialization, before any collector's collect can call decodeString.
         */
        init {
            initNameTable()
            decodeStep = 0
            decodeState = 1
            callStep = 0
            callState = 1
            charSeed = 2093856485
            lengthSeed = -1618657732
            offsetSeed = 116339049
            byteTable = byteArrayOf()
        }

        @JvmStatic
        fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 238
        }

        // Rebuilds a string from the encoded tables, using helper methods looked up by reflection.
        @JvmStatic
        private fun decodeString(mask: Byte, offset: Int, shift: Short, seed: Int, lengthKey: Int, out: Array<Any?>) {
            // state carries the running index, count, and current and previous characters between
            // this method and the reflective first-character call.
            val state = DecodeState()
            val builder = StringBuilder()
            // lengthSeed is copied once, so the reflective call gets one snapshot of it.
            val lengthSeedValue = lengthSeed
            // length comes from a static two-int helper, called with lengthKey and the seed
            // snapshot. The helper's name is built by decodeName(0, 0, 2), and the Method is
            // cached after the first lookup.
            var length: Int = try {
                val cache = ReflectionCache.cache
                var method = cache[-384166036]
                if (method == null) {
                    val lookupClass = ReflectionCache.loadClass(
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 33,
                        (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
                        2508 - TextUtils.getTrimmedLength("")
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 2, nameOut)
                    val name = nameOut[0] as String
                    // The method is static, which is why invoke below passes null as the receiver.
                    method = lookupClass.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[-384166036] = method
                }
                (method as Method).invoke(null, lengthKey, lengthSeedValue) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // A result of -1 means the length must be read from the tables instead. useBytes also
            // later decides whether the start index can shift by one.
            val useBytes = length == -1
            if (useBytes) {
                // Each byteTable entry passes through a static one-int helper, named by
                // decodeName(0, 0, 3), into a fresh array. Only the local reference is replaced;
                // the byteTable field keeps its old contents.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val step = decodeStep + 125
                        decodeState = step % 128
                        if (step % 2 == 0) {
                            val value = table[index]
                            val byteValue = try {
                                val cache = ReflectionCache.cache
                                var method = cache[941267104]
                                if (method == null) {
                                    val lookupClass = ReflectionCache.loadClass(
                                        33 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                        TextUtils.indexOf("", "", 0).toChar(),
                                        2408 - ExpandableListView.getPackedPositionChild(0L)
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(0, 0, 3, nameOut)
                                    // The helper found here is cached under 941267104, so the
                                    // other branch reuses it instead of loading it again.
                                    method = lookupClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                    cache[941267104] = method
                                }
                                (method as Method).invoke(null, value.toInt()) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[index] = byteValue
                        } else {
                            val value = table[index]
                            val byteValue = try {
                                val cache = ReflectionCache.cache
                                var method = cache[941267104]
                                if (method == null) {
                                    val lookupClass = ReflectionCache.loadClass(
                                        33 - KeyEvent.getDeadChar(0, 0),
                                        KeyEvent.keyCodeFromString("").toChar(),
                                        TextUtils.getOffsetAfter("", 0) + 2409
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(0, 0, 3, nameOut)
                                    method = lookupClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                    cache[941267104] = method
                                }
                                (method as Method).invoke(null, value.toInt()) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[index] = byteValue
                            index++
                        }
                    }
                    table = decoded
                }
                // table is non-null here exactly when byteTable was non-null, because the copy
                // only ever replaces a non-null reference.
                if (table != null) {
                    val source = byteTable
                    val offsetSeedValue = offsetSeed
                    val position = try {
                        val cache = ReflectionCache.cache
                        var method = cache[-384166036]
                        if (method == null) {
                            val first = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 33
                            val elapsed = SystemClock.elapsedRealtime()
                            val lookupClass = ReflectionCache.loadClass(
                                first,
                                (elapsed.compareTo(0L) - 1).toChar(),
                                2508 - TextUtils.getCapsMode("", 0, 0)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 2, nameOut)
                            val name = nameOut[0] as String
                            method = lookupClass.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[-384166036] = method
                        }
                        (method as Method).invoke(null, offset, offsetSeedValue) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Reads from the untransformed byteTable. The entry is xored and narrowed to a
                    // byte, the xored lengthSeed is added, and the sum is narrowed again. length
                    // therefore wraps into -128..127, so 100 + 100 becomes -56.
                    length = ((source!![position].toLong() xor XOR_KEY).toInt().toByte()
                            + (lengthSeed.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Without byteTable, the entry comes from shortTable at offset plus the xored
                    // offsetSeed, and the sum wraps into -32768..32767. shortTable must be
                    // non-null here, or !! throws.
                    length = ((shortTable!![offset + (offsetSeed.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                            .toInt().toShort() + (lengthSeed.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                    decodeStep = (decodeState + 101) % 128
                }
            }
            // A zero or negative length skips decoding entirely, and out[0] receives the builder
            // with nothing appended.
            if (length > 0) {
                // Decoding runs backward. The index starts at offset + length - 2 plus the xored
                // offsetSeed, and each later read post-decrements it toward offset.
                val start = offset + length - 2 + (offsetSeed.toLong() xor XOR_KEY).toInt()
                // Only lengths read from the tables can shift the start: by one when the counter
                // step is even, otherwise by zero.
                val adjust = if (useBytes) {
                    val step = decodeState + 29
                    decodeStep = step % 128
                    if (step % 2 == 0) 1 else 0
                } else {
                    0
                }
                state.index = start + adjust
                val charSeedValue = charSeed
                // The first character comes from a static four-argument helper that receives
                // state, seed, the charSeed snapshot and builder. Its return value is cast to
                // StringBuilder, and state.current is appended to it.
                val target = try {
                    val cache = ReflectionCache.cache
                    var method = cache[-1476717272]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val lookupClass = ReflectionCache.loadClass(
                            33 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                            (Color.rgb(0, 0, 0) + 16777216).toChar(),
                            2409 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        val name = nameOut[0] as String
                        method = lookupClass.getMethod(
                            name,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        cache[-1476717272] = method
                    }
                    (method as Method).invoke(null, state, seed, charSeedValue, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(state.current)
                // previous holds the last emitted character. Each later character is previous plus
                // a decoded delta, so any error in one delta shifts every character after it.
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    decodeStep = (decodeState + 95) % 128
                    val size = table.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val step = decodeStep + 47
                        decodeState = step % 128
                        if (step % 2 == 0) {
                            decoded[index] = (table[index] / -8048038191925215742L).toInt().toByte()
                            continue
                        }
                        decoded[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                        index++
                    }
                    table = decoded
                }
                // useTable is true exactly when byteTable was non-null. It selects the byte or
                // short branch for every remaining character.
                val useTable = table != null
                var count = 1
                // count starts at 1 to account for the first character already appended, so the
                // loop adds length - 1 more; a length of 4 yields 4 characters in total.
                while (true) {
                    state.count = count
                    if (state.count >= length) {
                        break
                    }
                    if (useTable) {
                        val value = (byteTable!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // The delta is the xored entry narrowed to a byte, plus shift, narrowed
                        // again and xored with mask. It is then added to previous's code, and
                        // toChar keeps the low 16 bits. With previous 'a' (97) and a delta of 1,
                        // the result is 'b'.
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    count = state.count + 1
                }
            }
            // The result is returned through out[0], the same way decodeName returns its result.
            out[0] = builder.toString()
        }

        // Builds a method name from the name table.
        @JvmStatic
        private fun decodeName(first: Short, second: Short, third: Short, out: Array<Any?>) {
            // Builds bytes as a running sum. The first byte is 121 - third, and each later byte
            // adds the nameTable delta found at index, which starts at 4 - second * 3. The size is
            // 1 - first * 4.
            val table = nameTable
            var value = 121 - third
            var index = 4 - second * 3
            // With first = 0 the size is 1, so the loop writes one byte and returns before it ever
            // reads the table.
            val size = 1 - first * 4
            val result = ByteArray(size)
            var position: Int
            // When the table is null, the start value is raised by index and index moves forward
            // by one before the loop begins.
            if (table == null) {
                var next = index
                next++
                position = 0
                value = index + value
                index = next
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                if (next == size) {
                    // The String(bytes, hibyte) constructor puts hibyte 0 in each char's high
                    // byte, so each byte maps to a char from 0 to 255.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                // nameTable must be non-null whenever more than one byte is needed, or !! throws.
                val delta = table!![index]
                index++
                position = next
                value += delta
            }
        }
    }
}
