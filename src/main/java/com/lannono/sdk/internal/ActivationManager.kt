package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignSdkState
import com.lannono.sdk.common.domain.bus.AccountActivatedEvent
import com.lannono.sdk.common.domain.bus.ErrorEvent
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Handles the SDK activation flow: checking the stored activation key, restoring
 * and resetting the SDK state, and reacting to foreground changes.
 */
internal class ActivationManager(
    private val context: CryptoProvider,
    private val state: SdkStateHolder,
    private val eventStore: EventBus,
    private val tracker: SecureStorage,
) {
    private val decoder: ServiceRegistry = ServiceRegistry.getInstance()
    private val appConfig: ActivationStore = context.activationStore
    private val sdk: SdkLogger = ServiceRegistry.dispatch(arrayOf<Any>(), 721803426, -721803424,
        System.currentTimeMillis().toInt()) as SdkLogger
    private val drawable: ChallengeDataStore = decoder.getChallengeDataStore()

    /**
     * The counter is phaseB + 107, and phaseA keeps it modulo 128. With phaseB at its initial 1
     * the counter is 108, which is even, so only the normal state update runs. An odd counter sets
     * INITIALIZATION_REQUIRED and then throws.
     */
    fun requireInitialization() {
        val counter = phaseB + 107
        phaseA = counter % 128
        if (counter % 2 != 0) {
            state.updateState(CallsignSdkState.INITIALIZATION_REQUIRED)
            throw NullPointerException()
        }
        state.updateState(CallsignSdkState.INITIALIZATION_REQUIRED)
    }

    fun activate(r: ActivationApi.ActivationListener) {
        // The instance and the listener are passed as element 0 and element 1 of an array.
        // performActivation casts them back in that order, so the array order must match.
        performActivation(arrayOf<Any?>(this, r), -1871251670, 1871251670, System.identityHashCode(this))
    }

    /** Reads the stored value that is checked as the activation key. */
    private fun getDecryptedState(): String? {
        // Crypto must be loaded on the context before activation. Otherwise this throws before any
        // key is read.
        val crypto = this.context.crypto ?: throw IllegalStateException("Crypto is not loaded, please load crypto first.")
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val keyOut = arrayOfNulls<Any>(1)
        // The decoded key name is written into keyOut[0] and then used as the storage key for
        // crypto.read.
        decodeString((6985 - TextUtils.getOffsetBefore("", 0)).toChar(), Color.alpha(0) + 9,
            131 - packedPositionForChild.sign, keyOut)
        val s = crypto.read((keyOut[0] as String).intern())
        // A missing value is only logged here, through the shared SdkLogger, and null is still
        // returned. performActivation decides whether null is fatal.
        if (s == null) {
            phaseA = (phaseB + 1) % 128
            val tagOut = arrayOfNulls<Any>(1)
            decodeString((21572 - Drawable.resolveOpacity(0, 0)).toChar(), 8 - KeyEvent.normalizeMetaState(0),
                141 - (ViewConfiguration.getTouchSlop() shr 8), tagOut)
            val tag = (tagOut[0] as String).intern()
            val messageOut = arrayOfNulls<Any>(1)
            decodeString((TextUtils.indexOf("", '0', 0, 0) + 3106).toChar(), TextUtils.getTrimmedLength("") + 14,
                View.MeasureSpec.getMode(0) + 149, messageOut)
            SdkLogger.getInstance().log(tag, (messageOut[0] as String).intern())
        }
        // phaseB is advanced from phaseA on both the found and the missing path.
        phaseB = (phaseA + 101) % 128
        return s
    }

    fun updateForeground(isAppInForeground: Boolean) {
        // tracker is cleared first, before any logging or role lookup, whether the app is in the
        // foreground or not.
        tracker.clear2()

        val builder = StringBuilder()
        val prefixOut = arrayOfNulls<Any>(1)
        decodeString((14810 - TextUtils.indexOf("", '0')).toChar(), 18 - View.MeasureSpec.getSize(0),
            TextUtils.lastIndexOf("", '0', 0, 0) + 164, prefixOut)
        val message = builder.append((prefixOut[0] as String).intern()).append(isAppInForeground).toString()
        // Logs code 1063 with the decoded prefix followed by "true" or "false".
        sdk.log(LogMessage(1063, message))

        if (isAppInForeground) {
            phaseA = (phaseB + 119) % 128
            // Roles are fetched only on the way into the foreground, and the returned value is
            // discarded.
            appConfig.getRoles()
            phaseA = (phaseB + 1) % 128
        }
        // The bus value is reset to NO_VALUE in both directions. This happens before the registry
        // is notified on the next line.
        eventStore.value = EventBus.NO_VALUE

        ServiceRegistry.getInstance().notifyForegroundChanged()
    }

    /** Marks the SDK as activated and notifies the listener; requires stored preferences on debuggable builds. */
    private fun checkActivation(listener: ActivationApi.ActivationListener) {
        // hasPrefs records whether stored preferences exist. The assertion below only consults it
        // when the check is not skipped.
        val hasPrefs: Boolean
        if (state.prefs != null) {
            phaseA = (phaseB + 75) % 128
            phaseB = (phaseA + 93) % 128
            hasPrefs = true
        } else {
            hasPrefs = false
        }
        val appInfo = AppInfoHolder.applicationInfo
        var skipCheck = false
        // If application info is unknown (null), skipCheck stays false, so missing preferences
        // fail the same way as on a debuggable build.
        if (appInfo != null) {
            if ((appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                phaseA = (phaseB + 117) % 128
                skipCheck = true
            } else {
                phaseA = (phaseB + 71) % 128
            }
        }
        // On a release build (FLAG_DEBUGGABLE clear) skipCheck is true, so activation continues
        // even without preferences.
        if (!skipCheck && !hasPrefs) {
            throw AssertionError("Required precondition is false")
        }
        // When phaseA + 89 is even, the state becomes ACTIVATED and the listener hears onSuccess
        // before the ArithmeticException is thrown. A caller therefore sees success and then the
        // exception.
        val counter = phaseA + 89
        phaseB = counter % 128
        if (counter % 2 == 0) {
            state.updateState(CallsignSdkState.ACTIVATED)
            listener.onSuccess()
            throw ArithmeticException("/ by zero")
        }
        state.updateState(CallsignSdkState.ACTIVATED)
        listener.onSuccess()
    }

    fun restoreState() {
        // With an odd counter the preferences are read and the call throws before any state
        // changes. For example, phaseB = 1 gives 100, which is even, so restoring goes on.
        val counter = phaseB + 99
        phaseA = counter % 128
        if (counter % 2 != 0) {
            this.state.prefs
            throw NullPointerException()
        }
        val hasPrefs = this.state.prefs != null
        // On a non-debuggable build the preference check is skipped only when phaseB + 45 is even.
        // Example: phaseB = 1 gives step 46, so phaseA = 46. Then 46 + 27 = 73 is odd, so the
        // check is skipped and phaseB becomes 73. With phaseB = 2 the step is 47, which is odd, so
        // the check applies.
        var skipPrefsCheck = false
        val appInfo = AppInfoHolder.applicationInfo
        if (appInfo != null) {
            var notDebuggable = false
            if ((appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                val step = phaseB + 45
                phaseA = step % 128
                notDebuggable = step % 2 == 0
            }
            if (notDebuggable) {
                val step = phaseA + 27
                phaseB = step % 128
                skipPrefsCheck = step % 2 != 0
            }
        }
        if (!skipPrefsCheck && !hasPrefs) {
            throw AssertionError("Required value is null")
        }

        // The stored state lives under "STATE_KEY". The string form of DEFAULT_STATE is the
        // fallback when the key is absent.
        val string = this.state.prefs!!.getString("STATE_KEY", SdkStateHolder.DEFAULT_STATE.toString())
        val hasString: Boolean
        if (string != null) {
            hasString = true
        } else {
            phaseA = (phaseB + 107) % 128
            hasString = false
        }
        // The null check on the string is skipped only on a non-debuggable build where phaseB + 59
        // is even. Example: phaseB = 73 gives 132, so phaseA = 4 and then phaseB = 33. Unknown
        // application info or a debuggable build always enforces the check.
        var skipStringCheck = true
        val appInfoAgain = AppInfoHolder.applicationInfo
        if (appInfoAgain != null) {
            var notDebuggable = false
            if ((appInfoAgain.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                val step = phaseB + 59
                phaseA = step % 128
                notDebuggable = step % 2 == 0
            }
            if (notDebuggable) {
                phaseB = (phaseA + 29) % 128
            } else {
                skipStringCheck = false
            }
        } else {
            skipStringCheck = false
        }
        if (!skipStringCheck && !hasString) {
            throw AssertionError("Required value is null")
        }

        // The stored text is parsed with toCallsignSdkState and assigned directly, without going
        // through updateState.
        this.state.sdkState = CallsignSdkState.toCallsignSdkState(string)

        // Logs code 1051 with the restored state so that the restore shows up in the log.
        this.state.logger.log(LogMessage(1051,
            StringBuilder("SDK state restored to ").append(this.state.sdkState).toString()))
    }

    fun deactivate() {
        val messageOut = arrayOfNulls<Any>(1)
        decodeString((34025 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
            16 - ExpandableListView.getPackedPositionType(0L), View.getDefaultSize(0, 0), messageOut)
        val message = (messageOut[0] as String).intern()
        // Logs code 1061 before the state changes.
        sdk.log(LogMessage(1061, message))

        state.updateState(CallsignSdkState.NOT_ACTIVATED)
        // The counter is checked only after NOT_ACTIVATED has been set. An odd value therefore
        // throws with the deactivation already applied.
        val counter = phaseB + 121
        phaseA = counter % 128
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
    }

    companion object {
        /**
         * Byte source that decodeName walks through, adding each byte to a running value.
         */
        private var encryptedStrings: ByteArray? = null
        private var keySize = 0
        /**
         * Passed as the third argument to the reflected transform in decodeString for every
         * character.
         */
        private var keySeed: Long = 0
        /**
         * decodeString reads this table at offset + position for each character, so every call
         * needs offset + length within its size.
         */
        private var charTable: CharArray? = null

        // Integrity counters; an odd step value aborts the current call.
        private var lastCursor = 0
        private var cursorStep = 0
        /**
         * phaseA and phaseB live in the companion object. Every ActivationManager instance and
         * every call therefore reads and writes the same two counters.
         */
        private var phaseA = 0
        private var phaseB = 0

        init {
            // initKeyData runs before the counters are reset and before initCharTable. All of
            // these must finish before any decodeString call.
            initKeyData()
            lastCursor = 0
            cursorStep = 1
            phaseA = 0
            phaseB = 1
            initCharTable()
            // These platform calls are made only for their side effects; their results are
            // discarded.
            ViewConfiguration.getMaximumDrawingCacheSize()
            ViewConfiguration.getZoomControlsTimeout()
            MotionEvent.axisFromString("")
            TextUtils.lastIndexOf("", '0', 0, 0)
            ViewConfiguration.getTapTimeout()
            ViewConfiguration.getMaximumFlingVelocity()
            // Start values: phaseB = 1 gives 106, which is even. Class initialisation therefore
            // completes with phaseA = 106.
            val counter = phaseB + 105
            phaseA = counter % 128
            if (counter % 2 != 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun initKeyData() {
            encryptedStrings = byteArrayOf()
            keySize = 16
        }

        @JvmStatic
        fun initCharTable() {
            charTable = CharArray(0)
            keySeed = -6470094192875252813L
        }

        @JvmStatic
        fun performActivation(args: Array<Any?>, dispatchKey: Int, dispatchOffset: Int, callerHash: Int): Any? {
            // The call order of the two instance methods matters: the stored value is read first,
            // and checkActivation runs only after verification succeeds.
            val instance = args[0] as ActivationManager
            val r = args[1] as ActivationApi.ActivationListener
            val s = instance.getDecryptedState()
            val assertionOut = arrayOfNulls<Any>(1)
            // The assertion message is decoded before the check, whether or not it will be thrown.
            decodeString((27362 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                30 - ExpandableListView.getPackedPositionGroup(0L), ImageFormat.getBitsPerPixel(0) + 17, assertionOut)
            val assertionMessage = (assertionOut[0] as String).intern()
            val hasStored = s != null

            // The stored value is only asserted on debuggable builds or when the app info is unknown.
            val appInfo = AppInfoHolder.applicationInfo
            var skipCheck = false
            if (appInfo != null) {
                if ((appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    phaseB = (phaseA + 9) % 128
                    phaseB = (phaseA + 49) % 128
                    skipCheck = true
                }
            }
            if (!skipCheck) {
                phaseB = (phaseA + 35) % 128
                if (!hasStored) {
                    throw AssertionError(assertionMessage)
                }
            }

            // On release builds s may still be null here, and it is passed to verify as is. The
            // outcome of activation rests on what verify returns.
            val verified = instance.appConfig.verify(s)
            val sdk = instance.sdk
            val builder = StringBuilder()
            val prefixOut = arrayOfNulls<Any>(1)
            decodeString(View.MeasureSpec.getSize(0).toChar(), TextUtils.indexOf("", '0') + 37,
                45 - TextUtils.lastIndexOf("", '0'), prefixOut)
            val message = builder.append((prefixOut[0] as String).intern()).append(verified).toString()
            // Logs code 1062 with the decoded prefix and the verification result.
            sdk.log(LogMessage(1062, message))
            if (verified) {
                // If checkActivation throws, the AccountActivatedEvent on the next line is not
                // posted.
                instance.checkActivation(r)
                instance.eventStore.postEvent(AccountActivatedEvent())
            } else {
                // Failure is reported twice: first to the listener through onError, then on the
                // bus as an ErrorEvent with ACCOUNT_ACTIVATION_ERROR.
                val listenerMessageOut = arrayOfNulls<Any>(1)
                decodeString((ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                    50 - View.MeasureSpec.makeMeasureSpec(0, 0), 82 - KeyEvent.keyCodeFromString(""),
                    listenerMessageOut)
                r.onError((listenerMessageOut[0] as String).intern())
                val eventStore = instance.eventStore
                val error = CallsignError.ACCOUNT_ACTIVATION_ERROR
                val eventMessageOut = arrayOfNulls<Any>(1)
                decodeString((-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                    50 - (android.os.Process.myPid() shr 22), 82 - KeyEvent.normalizeMetaState(0), eventMessageOut)
                eventStore.postEvent(ErrorEvent.create(error, (eventMessageOut[0] as String).intern()))
            }

            // The return value is null on both the success and the failure path.
            return null
        }

        /**
         * The decode runs in two passes. The first maps each character of charTable through one
         * reflected static method, then transforms it with its index, keySeed and seedChar through
         * a second method, and stores the long in values. The second pass turns each long into a
         * char by truncating it to Int and then to Char. out[0] receives the resulting String.
         */
        private fun decodeString(seedChar: Char, length: Int, offset: Int, out: Array<Any?>) {
            val cursor = DecodeCursor()
            val values = LongArray(length)
            cursor.index = 0
            // The loop counter is advanced only by the reflected call that receives cursor twice.
            // The loop ends only if that method moves cursor.index forward.
            while (cursor.index < length) {
                val position = cursor.index
                val encoded = charTable!![offset + position]
                val methods = ReflectionCache.methods
                val mapped = try {
                    val callArgs = arrayOf<Any?>(encoded.code)
                    // The three reflected methods are cached in ReflectionCache.methods under
                    // fixed int keys. Only the first lookup per key loads the class and decodes
                    // the method name.
                    var method = methods.get(-223453388)
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val target = ReflectionCache.loadClass(globalActionKeyTimeout.sign + 32,
                            (Color.argb(0, 0, 0, 0) + 24461).toChar(), Drawable.resolveOpacity(0, 0) + 2607) as Class<*>
                        val first: Byte = -1
                        val second = (first + 3).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toInt(), (second - 2).toByte().toInt(), nameOut)
                        method = target.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        methods.put(-223453388, method)
                    }
                    (method as Method).invoke(null, *callArgs) as Long
                } catch (e: Throwable) {
                    // Reflection wraps errors thrown by the target. Rethrowing the cause passes
                    // the original exception to the caller.
                    throw e.cause ?: e
                }
                val index = cursor.index.toLong()
                val seed = keySeed
                val transformed = try {
                    val callArgs = arrayOfNulls<Any>(4)
                    // The arguments must follow the order of the looked-up signature: long, long,
                    // long, int. mapped comes first and the seed char code last.
                    callArgs[3] = seedChar.code
                    callArgs[2] = seed
                    callArgs[1] = index
                    callArgs[0] = mapped
                    var method = methods.get(-1073382973)
                    if (method == null) {
                        val target = ReflectionCache.loadClass(33 - TextUtils.getTrimmedLength(""),
                            (19926 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            1904 - KeyEvent.normalizeMetaState(0)) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toInt(), second.toInt(), nameOut)
                        val name = nameOut[0] as String
                        val longType = Long::class.javaPrimitiveType
                        method = target.getMethod(name, longType, longType, longType, Int::class.javaPrimitiveType)
                        methods.put(-1073382973, method)
                    }
                    (method as Method).invoke(null, *callArgs) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // values is indexed by the position saved before the advance call, so each slot is
                // written once.
                values[position] = transformed
                try {
                    val callArgs = arrayOf<Any?>(cursor, cursor)
                    var method = methods.get(1542414271)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val target = ReflectionCache.loadClass(65 - elapsedRealtimeNanos.sign,
                            (MotionEvent.axisFromString("") + 1).toChar(), 2035 - ImageFormat.getBitsPerPixel(0)) as Class<*>
                        val first: Byte = -1
                        val second = (-first).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toInt(), (second - 1).toByte().toInt(), nameOut)
                        method = target.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        methods.put(1542414271, method)
                    }
                    (method as Method).invoke(null, *callArgs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                lastCursor = (cursorStep + 119) % 128
            }
            val chars = CharArray(length)
            // The cursor is reset to 0 so the second pass walks the same positions from the start.
            cursor.index = 0
            lastCursor = (cursorStep + 45) % 128
            while (cursor.index < length) {
                val position = cursor.index
                // Only the low 16 bits of the Int part survive the Char conversion.
                chars[position] = values[position].toInt().toChar()
                try {
                    val callArgs = arrayOf<Any?>(cursor, cursor)
                    val methods = ReflectionCache.methods
                    var method = methods.get(1542414271)
                    if (method == null) {
                        val target = ReflectionCache.loadClass((ViewConfiguration.getEdgeSlop() shr 16) + 64,
                            TextUtils.getTrimmedLength("").toChar(),
                            KeyEvent.getModifierMetaStateMask().toByte() + 2037) as Class<*>
                        val first: Byte = -1
                        val second = (-first).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toInt(), (second - 1).toByte().toInt(), nameOut)
                        method = target.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        methods.put(1542414271, method)
                    }
                    (method as Method).invoke(null, *callArgs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        /**
         * decodeName builds a byte array of size 1 − 3 × lengthParam and fills it up to index last
         * = −3 × lengthParam. A lengthParam of 0 gives one byte; −1 gives four bytes, at positions
         * 0 to 3.
         */
        private fun decodeName(seedShort: Short, base: Int, lengthParam: Int, out: Array<Any?>) {
            var index = seedShort + 4
            // Each later byte is the previous value plus source[index], with index starting at
            // seedShort + 4 and incremented before each byte is written.
            var value = base * 2 + 112
            val lengthFactor = lengthParam * 3
            val source = encryptedStrings
            val result = ByteArray(1 - lengthFactor)
            val last = 0 - lengthFactor
            var position: Int
            // With a null source the start value is index + last instead of base × 2 + 112.
            if (source == null) {
                position = 0
                value = index + last
            } else {
                position = 0
            }
            while (true) {
                index++
                result[position] = value.toByte()
                // The loop ends right after the byte at position last is written, so result is
                // filled exactly once per slot.
                if (position == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    return
                }
                // position advances only after the end test, so the last slot is written before
                // the method returns.
                position++
                value = source!![index] + value
            }
        }
    }
}
