/*
 * Runs a PIN requirement in one of two modes, entering an existing PIN or creating a new one.
 * getLocation(RequirementData) and startPinCreation check that the requirement carries a challenge
 * and a transaction id, store it in withTimestamp, set getDrawableState and open the matching PIN
 * screen. Each submission is checked by verifyPin, which adds entry or creation rules on top of
 * the base check. cancel(PinState, Boolean) then either asks for the PIN again or sends it to
 * pinRepository, and the resulting Single completes the requirement. Failures go to
 * setLayoutDirection and the event bus, and the companion builds message strings through
 * reflective methods cached by key.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator.PinVerificationResult
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.common.domain.bus.ErrorEvent

import java.lang.ref.WeakReference
import java.lang.reflect.Method

import io.reactivex.Single

/**
 * presenter, pinRepository, disposables, eventBus, resultBuilder and completeRequirement are not
 * declared in this class. Its overrides are final, while setY and cancel(Boolean) stay open for
 * subclasses to change.
 */
open class AuthenticatorBuilder(uiPresenter: UiPresenter) : BasePinAuthenticator(uiPresenter) {

    /**
     * Receives the error code and text built in the failure path of a PIN request. It is assigned
     * only once, in init.
     */
    private val setLayoutDirection: ErrorReporter
    /**
     * Holds the requirement being served. It is assigned only after validation passes in
     * getLocation(RequirementData) or startPinCreation. Reading it earlier, as cancel(PinState,
     * Boolean) does, throws UninitializedPropertyAccessException because the property is lateinit.
     */
    private lateinit var withTimestamp: RequirementData

    // true while a new PIN is being created, false while an existing PIN is entered
    @JvmField
    var getDrawableState = false

    /**
     * The result of the first call is discarded. The second result must be an ErrorReporter, or
     * the cast throws ClassCastException and construction fails. Its last argument is the current
     * time in milliseconds truncated to Int.
     */
    init {
        ServiceLocator.getLocation()
        setLayoutDirection = ServiceLocator.getLocation(
            arrayOfNulls<Any>(0), 721803426, -721803424, System.currentTimeMillis().toInt()
        ) as ErrorReporter
    }

    /**
     * Any base result other than VERIFIED becomes PIN_INCORRECT, so callers never see the base
     * reason. The cast must match the mode: a NewPinInput in creation mode and a PinInput in entry
     * mode, otherwise ClassCastException is thrown.
     */
    final override fun verifyPin(p0: PinState, p1: Boolean): PinVerificationResult {
        if (super.verifyPin(p0, p1) != PinVerificationResult.VERIFIED) {
            return PinVerificationResult.PIN_INCORRECT
        }
        return if (getDrawableState) {
            // creating a new PIN: apply the creation rules
            dispatchDisplayHint(p0 as NewPinInput, p1)
        } else {
            // In entry mode, confirm() on the input alone decides between VERIFIED and
            // PIN_INCORRECT.
            if ((p0 as PinInput).confirm()) PinVerificationResult.VERIFIED else PinVerificationResult.PIN_INCORRECT
        }
    }

    /**
     * The second argument tells the first creation pass (false) apart from the confirmation pass
     * (true).
     */
    private fun dispatchDisplayHint(
        p0: NewPinInput,
        p1: Boolean
    ): PinVerificationResult {
        return if (!p1) {
            // first entry: reject weak digit patterns
            return when {
                // Consecutive digits are checked before identical digits, so an input failing both
                // checks reports PIN_CONSECUTIVE_DIGITS.
                p0.hasConsecutiveDigits() -> PinVerificationResult.PIN_CONSECUTIVE_DIGITS
                p0.hasIdenticalDigits() -> PinVerificationResult.PIN_IDENTICAL_DIGITS
                else -> PinVerificationResult.VERIFIED
            }
        } else {
            // On the confirmation pass the digit rules are skipped and only pinRepository decides
            // between VERIFIED and PIN_NON_MATCHING.
            if (pinRepository.isPinConfirmed()) PinVerificationResult.VERIFIED else PinVerificationResult.PIN_NON_MATCHING
        }
    }


    final override fun getLocation(p0: RequirementData) {
        super.getLocation(p0)
        // When validation fails, dispatchDisplayHint has already completed the requirement with
        // FAILURE, so nothing further happens here.
        if (dispatchDisplayHint(p0)) {
            // Clearing the flag before the Enter screen opens makes later verifyPin and
            // cancel(PinState, Boolean) calls follow the entry branch.
            getDrawableState = false
            withTimestamp = p0
            getAuthenticatorId(PinScreen.Enter(), p0)
        }
    }

    final override fun startPinCreation(p0: RequirementData) {
        super<BasePinAuthenticator>.startPinCreation(p0)
        // Unlike getLocation(RequirementData), validation here calls the superclass
        // dispatchDisplayHint, not this class's override.
        if (!super.dispatchDisplayHint(p0)) {
            return
        }
        // Setting the flag sends verifyPin to the creation rules and cancel(PinState, Boolean) to
        // the confirm-then-create branch.
        getDrawableState = true
        withTimestamp = p0
        getAuthenticatorId(PinScreen.Create(), p0)
    }

    final override fun dispatchDisplayHint(p0: RequirementData): Boolean {
        // The safe calls make a missing authenticatorRequirementData or metadata count as a
        // missing value. Both requestChallenge and transactionId must be non-null for the
        // requirement to be accepted.
        if (p0.authenticatorRequirementData?.requestChallenge != null && p0.metadata?.transactionId != null) {
            return true
        }
        // Rejection completes the requirement with FAILURE and a decoded reason text. Returning
        // false then tells both callers to stop before any screen opens.
        val result = resultBuilder(RequirementResultType.FAILURE)
        val reason = decryptPairs(
            (123 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toByte(),
            "",
            AudioTrack.getMinVolume().compareTo(0f) + 21
        ).intern()
        completeRequirement(result.withResponse(reason).build())
        return false
    }

    /**
     * Checks a stored PIN against the requirement's challenge without showing a screen.
     * pinRepository.verifyPin runs lazily when the Single is subscribed, and its Boolean steers
     * which result is sent.
     */
    final override fun getAuthenticatorId(p0: RequirementData) {
        val challengeId = p0.authenticatorRequirementData?.requestChallenge
        if (challengeId != null) {
            val requirementId = p0.requirementId
            // filter followed by toSingle turns a false verification into an empty Maybe, which
            // toSingle signals as NoSuchElementException. A wrong PIN therefore reaches the error
            // handler and completes with FAILURE. Only true goes on to cancel(Boolean), whose
            // repository Boolean then picks SUCCESS or FAILURE.
            disposables.add(
                Single.fromCallable { pinRepository.verifyPin(setY(), challengeId, requirementId) }
                    .filter { verified: Boolean -> verified }
                    .toSingle()
                    .flatMap { verified: Boolean -> cancel(verified) }
                    .subscribe(
                        { confirmed: Boolean ->
                            if (confirmed) {
                                // Keeping the subscription in disposables lets it be disposed
                                // together with the others held there.
                                completeRequirement(resultBuilder(RequirementResultType.SUCCESS).build())
                            } else {
                                completeRequirement(resultBuilder(RequirementResultType.FAILURE).build())
                            }
                        },
                        { completeRequirement(resultBuilder(RequirementResultType.FAILURE).build()) }
                    )
            )
            return
        }
        // the decoded message is not used further
        decryptShifted(
            17 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
            "",
            -16777192 - Color.rgb(0, 0, 0),
            true,
            (ViewConfiguration.getScrollBarSize() shr 8) + 262
        )
        // Without a challenge the requirement fails at once. The message decoded just above is not
        // attached to this result.
        completeRequirement(resultBuilder(RequirementResultType.FAILURE).build())
    }

    final override fun getLocation() {
        // The weak reference may already be cleared, so get() can return null. Null is not a
        // PinEntryFragment and therefore goes to the final branch.
        val fragment = PinFragmentHolder.dispatchDisplayHint.get() as PinFragment?
        if (fragment is PinEntryFragment) {
            // Outside confirmation, the fragment only shows its reject options and the stack is
            // left unchanged.
            if (!fragment.getConfiguration().isConfirmation) {
                fragment.showRejectOptions()
                return
            }
            // The confirmation fragment is removed before the current fragment is read, so the
            // holder is repointed at the screen underneath it. The holder uses a weak reference,
            // so it does not keep that fragment alive.
            presenter.removeLastFragment()
            val currentFragment = presenter.getCurrentFragment()
            if (currentFragment is PinFragment) {
                PinFragmentHolder.dispatchDisplayHint = WeakReference(currentFragment)
                return
            }
            // the decoded message is not used further
            decryptShifted(
                9 - TextUtils.lastIndexOf("", '0', 0),
                "",
                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 54,
                true,
                CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 258
            )
            return
        }
        // the decoded message is not used further
        decryptPairs(
            (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 13).toByte(),
            "",
            View.resolveSizeAndState(0, 0, 0) + 62
        )
    }

    /**
     * The CREDENTIAL_FORGOT result is delivered inside doOnSuccess. If completeRequirement throws
     * there, RxJava routes the exception to the error handler, which completes the requirement
     * again with FAILURE.
     */
    final override fun cancel() {
        disposables.add(
            Single.just(resultBuilder(RequirementResultType.CREDENTIAL_FORGOT).build())
                .doOnSuccess { outcome -> completeRequirement(outcome) }
                .subscribe({ }, { completeRequirement(resultBuilder(RequirementResultType.FAILURE).build()) })
        )
    }

    /**
     * Handles a submitted PIN. The creation mode decides whether to ask again, create the PIN or
     * verify it for the stored requirement, and every repository call returns a Single<String>
     * that is passed to cancel(PinState, Single).
     */
    final override fun cancel(p0: PinState, p1: Boolean) {
        val challenge = withTimestamp.authenticatorRequirementData
        // The argument is always evaluated, so verifyPin runs again, including confirm() or the
        // repository check. When checksEnabled is false, its result is then ignored.
        debugRequire(verifyPin(p0, p1) == PinVerificationResult.VERIFIED)
        debugRequireNotNull(withTimestamp)
        debugRequireNotNull(challenge)
        if (getDrawableState) {
            // Only a NewPinInput on its first pass is stored and cleared for re-entry. A
            // confirmation pass, or any other PinState, goes on to creation.
            if (!p1 && p0 is NewPinInput) {
                // first entry of the new PIN: ask for it again
                p0.submit()
                p0.clear()
                getAuthenticatorId(PinScreen.Confirm(), withTimestamp)
                return
            }
            // confirmed new PIN: create it
            cancel(p0, pinRepository.setY(setY(), withTimestamp.requirementId))
            return
        }
        val challengeId = challenge?.requestChallenge
        val keyInfo = withTimestamp.metadata
        debugRequireNotNull(challengeId)
        debugRequireNotNull(keyInfo)
        debugRequireNotNull(keyInfo?.transactionId)
        debugRequireNotNull(withTimestamp.requirementId)
        // Even with debug checks off, the !! operators throw NullPointerException when the
        // challenge or the transaction id is missing.
        cancel(
            p0,
            pinRepository.dispatchDisplayHint(setY(), challengeId!!, (keyInfo?.transactionId)!!, withTimestamp.requirementId)
        )
    }

    /**
     * Builds the pad configuration by passing the requirement to the screen's own
     * dispatchDisplayHint, always with true.
     */
    final override fun getLocation(p0: PinScreen, p1: RequirementData): PinPadConfiguration {
        return p0.dispatchDisplayHint(p1, true)
    }

    /**
     * The value is passed as the first argument to every pinRepository call in this class, and
     * subclasses may override it.
     */
    open fun setY(): Int {
        return 1
    }

    /**
     * The Boolean argument is ignored, and the repository result passes through unchanged because
     * the map is an identity.
     */
    open fun cancel(p0: Boolean): Single<Boolean> {
        return pinRepository.getCounty()
            .map { it }
            .doOnSuccess { result: Boolean -> dispatchDisplayHint(result) }
    }

    private fun dispatchDisplayHint(p0: Boolean) {
        // Only a false result triggers the decoding call, and a true result does nothing here.
        if (!p0) {
            // the decoded message is not used further
            decryptShifted(
                28 - (ViewConfiguration.getPressedStateDuration() shr 16),
                "",
                30 - TextUtils.lastIndexOf("", '0', 0),
                false,
                (ViewConfiguration.getTapTimeout() shr 16) + 256
            )
        }
    }

    private fun getAuthenticatorId(p0: String): RequirementResult {
        // Wraps the repository's response string in a result of type COMPLETED_UNKNOWN_OUTCOME.
        return resultBuilder(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME).withResponse(p0).build()
    }

    private fun cancel(p0: PinState, p1: Single<String>) {
        disposables.add(
            p1.doOnSubscribe { presenter.showLoadingIndicator() }
                .doOnSuccess { result: String ->
                    p0.clear()
                    completeRequirement(getAuthenticatorId(result))
                }
                .subscribe({ }, { error: Throwable ->
                    val details = decryptStream(
                        (-16765817 - Color.rgb(0, 0, 0)).toChar(),
                        SystemClock.elapsedRealtime().compareTo(0L) + 20,
                        ExpandableListView.getPackedPositionChild(0L) + 1
                    ).intern()
                    getAuthenticatorId(p0, error, details)
                })
        )
    }

    /**
     * Reports a failed PIN request and publishes a processing error.
     */
    private fun getAuthenticatorId(
        p0: PinState?,
        p1: Throwable,
        additionalInfo: String
    ) {
        // The PIN input, if present, is cleared before anything else, so a failed request leaves
        // no digits behind.
        p0?.clear()
        val message = p1.message
        val separator = decryptPairs(
            (TextUtils.indexOf("", "", 0) + 93).toByte(),
            "",
            12 - TextUtils.getOffsetBefore("", 0)
        ).intern()
        // The text is additionalInfo, then the decoded separator, then the error message. A
        // Throwable with a null message yields the literal text null at the end, as Kotlin
        // templates do.
        setLayoutDirection.report(ErrorCode(7003, "$additionalInfo$separator$message"))
        // The event is posted after the report, as a REQUEST_PROCESSING_ERROR, so listeners on the
        // event bus also learn of the failure.
        eventBus.postEvent(ErrorEvent.create(CallsignError.REQUEST_PROCESSING_ERROR))
    }

    // checks run unless the application is known to be a non-debuggable build
    private fun checksEnabled(): Boolean {
        // When applicationInfo is unknown, the checks stay on. Otherwise the FLAG_DEBUGGABLE bit
        // decides: flags 0x2 turn them on, and flags 0 turn them off.
        val info = AppInfoHolder.applicationInfo ?: return true
        return (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * Throws AssertionError only when the checks are enabled. With checks off, a false value
     * passes silently.
     */
    private fun debugRequire(value: Boolean) {
        if (checksEnabled() && !value) {
            throw AssertionError("Required precondition is false")
        }
    }

    private fun debugRequireNotNull(value: Any?) {
        // Same gating as debugRequire, but tests for null. The caller's !! operators still apply
        // afterwards.
        if (checksEnabled() && value == null) {
            throw AssertionError("Required value is null")
        }
    }

    companion object {
        private val setIconSize = AuthenticatorBuilder::class.java.name

        private const val NAME_SEED = 113
        private var nameTable = byteArrayOf()
        private var cipherAlphabet = charArrayOf()
        private var alphabetWidth = '\u5797'
        private var shiftKey = 780673460

        private var streamTable = charArrayOf()
        private var streamKey = -4024001179004923414L
        private var streamNameTable = byteArrayOf()

        // rethrows the cause of a failed reflective call
        private inline fun <T> unwrapped(block: () -> T): T {
            try {
                return block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Looks in the shared ReflectionCache.printStackTrace by integer key. On a miss it runs
         * lookup and stores the Method, so later calls with the same key skip the reflective
         * search.
         */
        private fun cachedMethod(key: Int, lookup: () -> Method): Method {
            val cache = ReflectionCache.printStackTrace
            val cached = cache[key]
            if (cached != null) {
                return cached as Method
            }
            val method = lookup()
            cache[key] = method
            return method
        }

        /**
         * Builds bytes as a running difference: the first byte is 104 - seed, and each later byte
         * subtracts the next nameTable entry from the previous value. The position starts at 4 - 2
         * * offset. With length 0, as in every call here, size is 1 and nameTable is never read.
         * ISO-8859-1 maps each byte to one char.
         */
        private fun decodeName(seed: Int, offset: Int, length: Int): String {
            var value = 104 - seed
            var position = 4 - offset * 2
            val size = length * 3 + 1
            val bytes = ByteArray(size)
            bytes[0] = value.toByte()
            for (index in 1 until size) {
                value -= nameTable[position++]
                bytes[index] = value.toByte()
            }
            return String(bytes, Charsets.ISO_8859_1)
        }

        private fun pairCharMethod(): Method = cachedMethod(1727807009) {
            val type = ReflectionCache.getLocation(
                TextUtils.getTrimmedLength("") + 72,
                (14171 - Color.red(0)).toChar(),
                TextUtils.getOffsetBefore("", 0) + 962
            ) as Class<*>
            // getMethod finds only public methods, and invoke is always called with a null
            // receiver. The found method must therefore be static, or invoke throws
            // NullPointerException.
            type.getMethod(decodeName(NAME_SEED and 0xa8, 0, 0), Int::class.javaPrimitiveType)
        }

        private fun pairPositionMethod(): Method = cachedMethod(-851777648) {
            val type = ReflectionCache.getLocation(
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 43,
                ((ViewConfiguration.getTouchSlop() shr 8) + 11370).toChar(),
                ImageFormat.getBitsPerPixel(0) + 1241
            ) as Class<*>
            val objectType = Any::class.java
            val intType = Int::class.javaPrimitiveType
            // The lookup matches 13 parameters: a repeating pattern of two Objects and an int,
            // closed by an Object. decryptPairs passes state and width in exactly that order.
            type.getMethod(
                decodeName(35, 0, 0),
                objectType, objectType, intType, objectType, objectType, intType, objectType,
                objectType, intType, objectType, objectType, intType, objectType
            )
        }

        private fun pairColumnMethod(): Method = cachedMethod(1776051864) {
            val type = ReflectionCache.getLocation(
                AudioTrack.getMaxVolume().compareTo(0f) + 32,
                ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 5547).toChar(),
                ExpandableListView.getPackedPositionChild(0L) + 2443
            ) as Class<*>
            val objectType = Any::class.java
            val intType = Int::class.javaPrimitiveType
            // The lookup matches 11 parameters. Their Object and int pattern must line up with the
            // state and width arguments passed in decryptPairs.
            type.getMethod(
                decodeName(NAME_SEED and 0xaf, 0, 0),
                objectType, objectType, intType, intType, objectType, objectType,
                intType, intType, objectType, intType, objectType
            )
        }

        // decodes character pairs against a square alphabet table
        private fun decryptPairs(shift: Byte, source: String, length: Int): String {
            val input = source.toCharArray()
            val state = PairCipherState()
            // Each alphabet char is mapped through the reflective char method before use, so the
            // table looked up is the mapped one, not cipherAlphabet itself.
            val alphabet = CharArray(cipherAlphabet.size) { index ->
                unwrapped { pairCharMethod().invoke(null, cipherAlphabet[index].code) as Char }
            }
            // Indices are built as row * width + column. Rows and columns must stay below width,
            // and the alphabet must hold width * width chars.
            val width = unwrapped { pairCharMethod().invoke(null, alphabetWidth.code) as Char }.code
            val output = CharArray(length)
            val end: Int
            // For an odd length, the last char is only reduced by shift. For example, length 7
            // gives pairs 0-1, 2-3 and 4-5, and index 6 handled alone.
            if (length % 2 != 0) {
                end = length - 1
                output[end] = (input[end].code - shift).toChar()
            } else {
                end = length
            }
            if (end > 1) {
                state.dispatchDisplayHint = 0
                while (state.dispatchDisplayHint < end) {
                    val index = state.dispatchDisplayHint
                    state.getAuthenticatorId = input[index]
                    state.secondChar = input[index + 1]
                    // Two equal chars cannot form a table pair, so each is reduced by shift
                    // instead.
                    if (state.getAuthenticatorId == state.secondChar) {
                        output[index] = (state.getAuthenticatorId.code - shift).toChar()
                        output[index + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // state goes into the reflective call, and its fields setX, cancel,
                        // getLocation and getDrawableState are read only afterwards, so they hold
                        // what that call left there.
                        val firstColumn = unwrapped {
                            pairPositionMethod().invoke(
                                null, state, state, width, state, state, width, state,
                                state, width, state, state, width, state
                            ) as Int
                        }
                        val column = state.setX
                        if (firstColumn == column) {
                            val first = unwrapped {
                                pairColumnMethod().invoke(
                                    null, state, state, width, width, state, state,
                                    width, width, state, width, state
                                ) as Int
                            }
                            val second = state.getLocation * width + state.setX
                            val position = state.dispatchDisplayHint
                            output[position] = alphabet[first]
                            output[position + 1] = alphabet[second]
                        } else {
                            val firstRow = state.cancel
                            val secondRow = state.getLocation
                            if (firstRow == secondRow) {
                                // In the same-row case, both columns move one step left and wrap
                                // around. For example, with width 5, column 0 becomes (0 + 5 - 1)
                                // % 5 = 4.
                                state.getDrawableState = (state.getDrawableState + width - 1) % width
                                state.setX = (column + width - 1) % width
                                val position = state.dispatchDisplayHint
                                output[position] = alphabet[firstRow * width + state.getDrawableState]
                                output[position + 1] = alphabet[secondRow * width + state.setX]
                            } else {
                                // In the rectangle case, each output keeps its own row (firstRow
                                // or secondRow) and takes the column stored for the other char.
                                val second = secondRow * width + state.getDrawableState
                                val position = state.dispatchDisplayHint
                                output[position] = alphabet[firstRow * width + column]
                                output[position + 1] = alphabet[second]
                            }
                        }
                    }
                    state.dispatchDisplayHint += 2
                }
            }
            for (index in 0 until length) {
                // The XOR with 0x359a runs after the table step on every output char, including an
                // odd final one.
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            return String(output)
        }

        private fun shiftCharMethod(): Method = cachedMethod(1756943487) {
            val type = ReflectionCache.getLocation(
                33 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                KeyEvent.getDeadChar(0, 0) + 2640
            ) as Class<*>
            val intType = Int::class.javaPrimitiveType
            // The reflective method receives a char code and shiftKey as its two int arguments,
            // and invoke uses a null receiver.
            type.getMethod(decodeName(0, 0, 0), intType, intType)
        }

        private fun shiftAdvanceMethod(): Method = cachedMethod(-638344573) {
            val type = ReflectionCache.getLocation(
                TextUtils.lastIndexOf("", '0') + 52,
                AudioTrack.getMinVolume().compareTo(0f).toChar(),
                202 - TextUtils.lastIndexOf("", '0')
            ) as Class<*>
            type.getMethod("", Any::class.java, Any::class.java)
        }

        // shifts every character, then optionally rotates and reverses the result
        private fun decryptShifted(rotation: Int, source: String, length: Int, reverse: Boolean, offset: Int): String {
            // The loop advances only through the reflective call on state, which must move
            // state.getLocation forward for the loop to end.
            val input = source.toCharArray()
            val state = ShiftCipherState()
            var output = CharArray(length)
            state.getLocation = 0
            while (state.getLocation < length) {
                val index = state.getLocation
                state.dispatchDisplayHint = input[index]
                val shifted = (offset + state.dispatchDisplayHint.code).toChar()
                // This write is overwritten on the next line by the reflective result, so only the
                // output of shiftCharMethod is kept.
                output[index] = shifted
                output[index] = unwrapped { shiftCharMethod().invoke(null, shifted.code, shiftKey) as Char }
                unwrapped { shiftAdvanceMethod().invoke(null, state, state) }
            }
            // Rotates left by rotation places. For example, abcde with rotation 2: a and b move to
            // indices 3 and 4, and c, d and e move to the front, giving cdeab. A rotation above
            // length makes arraycopy throw IndexOutOfBoundsException.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(output, 0, copy, 0, length)
                System.arraycopy(copy, 0, output, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, output, 0, length - state.rotation)
            }
            // Reversal runs after the rotation, so cdeab becomes baedc. It also depends on the
            // reflective advance call to end the loop.
            if (reverse) {
                val reversed = CharArray(length)
                state.getLocation = 0
                while (state.getLocation < length) {
                    val index = state.getLocation
                    reversed[index] = output[length - index - 1]
                    unwrapped { shiftAdvanceMethod().invoke(null, state, state) }
                }
                output = reversed
            }
            return String(output)
        }

        /**
         * Builds bytes as a running sum: the first byte is 116 - 2 * offset, and each later byte
         * adds the next streamNameTable entry. The position starts at 4 - 2 * start. With length
         * 0, as in every call here, only the first byte exists, so offsets 0, 1 and 2 give three
         * different names.
         */
        private fun decodeStreamName(length: Int, offset: Int, start: Int): String {
            var value = 116 - offset * 2
            val size = length * 4 + 1
            var position = 4 - start * 2
            val bytes = ByteArray(size)
            bytes[0] = value.toByte()
            for (index in 1 until size) {
                value += streamNameTable[position++]
                bytes[index] = value.toByte()
            }
            return String(bytes, Charsets.ISO_8859_1)
        }

        private fun streamBaseMethod(): Method = cachedMethod(-223453388) {
            val type = ReflectionCache.getLocation(
                SystemClock.elapsedRealtimeNanos().compareTo(0L) + 32,
                (24460 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                2607 - TextUtils.getCapsMode("", 0, 0)
            ) as Class<*>
            type.getMethod(decodeStreamName(0, 0, 0), Int::class.javaPrimitiveType)
        }

        private fun streamMixMethod(): Method = cachedMethod(-1073382973) {
            val type = ReflectionCache.getLocation(
                33 - (ViewConfiguration.getTapTimeout() shr 16),
                (android.os.Process.getGidForName("") + 19928).toChar(),
                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1905
            ) as Class<*>
            val longType = Long::class.javaPrimitiveType
            // The lookup matches the parameters long, long, long, int. decryptStream passes the
            // base value, the position, streamKey and the key char's code in that order.
            type.getMethod(decodeStreamName(0, 2, 0), longType, longType, longType, Int::class.javaPrimitiveType)
        }

        private fun streamAdvanceMethod(): Method = cachedMethod(1542414271) {
            val type = ReflectionCache.getLocation(
                64 - View.getDefaultSize(0, 0),
                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                2037 - AudioTrack.getMaxVolume().compareTo(0f)
            ) as Class<*>
            // The lookup matches two Object parameters, and decryptStream always passes state for
            // both, so the method advances the loop through that object.
            type.getMethod(decodeStreamName(0, 1, 0), Any::class.java, Any::class.java)
        }

        // decodes characters of the stream table with a position-dependent key
        private fun decryptStream(key: Char, length: Int, start: Int): String {
            // The first pass stores a Long for every index, and the second pass narrows each one
            // to a char. The two passes share one state object, and the index is reset to 0 in
            // between.
            val state = KeyStreamState()
            val values = LongArray(length)
            state.dispatchDisplayHint = 0
            while (state.dispatchDisplayHint < length) {
                val index = state.dispatchDisplayHint
                // Reads streamTable from start onward, so start + length must not pass the end of
                // the table.
                val encoded = streamTable[start + index]
                val base = unwrapped { streamBaseMethod().invoke(null, encoded.code) as Long }
                val position = state.dispatchDisplayHint.toLong()
                values[index] = unwrapped {
                    streamMixMethod().invoke(null, base, position, streamKey, key.code) as Long
                }
                unwrapped { streamAdvanceMethod().invoke(null, state, state) }
            }
            val chars = CharArray(length)
            state.dispatchDisplayHint = 0
            while (state.dispatchDisplayHint < length) {
                val index = state.dispatchDisplayHint
                // toInt then toChar keeps only the low 16 bits. For example, 0x12345 becomes the
                // char 0x2345.
                chars[index] = values[index].toInt().toChar()
                unwrapped { streamAdvanceMethod().invoke(null, state, state) }
            }
            return String(chars)
        }
    }
}
