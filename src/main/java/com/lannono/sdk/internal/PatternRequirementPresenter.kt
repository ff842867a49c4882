/*
 * Runs a pattern requirement in two modes: binding, which enrols a new pattern entered twice, and
 * authentication, which checks an entered pattern against the stored authenticator and credential.
 * startBinding, or startAuthentication through dispatch, validates and stores the requirement,
 * sets bindingMode and opens a PatternFragment. Grid touches reach inputHandler through addCell
 * and removeCell, and submitPattern hands the handler's resulting Single to subscribeSubmission,
 * whose value finishes the requirement. Several calls go through the companion's dispatch, which
 * picks a handler from the sum of its first two integers. The companion also rebuilds strings at
 * run time with helpers that look up reflective methods once and cache them by key.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.reactivex.functions.Consumer
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.common.domain.bus.ErrorEvent
import java.lang.reflect.Method
import kotlin.math.sign
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Presenter for the pattern requirement: shows the binding and authentication screens
 * and submits the entered pattern.
 */
open class PatternRequirementPresenter(presenter: UiPresenter) : PatternPresenterBase(presenter), PatternAuthenticator {

    /**
     * Assigned only after a start call has validated the requirement, and read with !! by the
     * submit and screen methods, so calling those before a start call fails with a null error.
     */
    private var requirement: PatternRequirement? = null

    /**
     * Set to true by startBinding and to false by a valid startAuthenticationFlow; it selects
     * submitPattern's branch and the result of isClearable.
     */
    private var bindingMode = false

    /**
     * Validity here is judged by the base class's isRequirementValid, not by this class's
     * override, so an invalid requirement returns early without the FAILURE result that the
     * override would send.
     */
    final override fun startBinding(requirement: PatternRequirement) {
        super.startBinding(requirement)

        if (!super.isRequirementValid(requirement)) {
            return
        }

        bindingMode = true
        inputHandler.reset()

        beginCapture()
        // Must be assigned before showPatternScreen, which passes this.requirement, not its
        // parameter, to the new fragment.
        this.requirement = requirement

        showPatternScreen(requirement, CollectionDetailsBuilder.CreateLabels(), RequirementType.BIND)
    }

    /**
     * In binding mode the entered pattern is enrolled only once hasMatchingPattern confirms the
     * second entry; otherwise the authenticator id, credential id and request id go to
     * inputHandler.authenticate. Either Single is routed by dispatch with -488429816 + 488429819 =
     * 3, which is subscribeSubmission.
     */
    override fun submitPattern() {
        // Missing values are only asserted when the app info is unknown or the app is debuggable.
        val appInfo = AppInfoHolder.applicationInfo
        // When applicationInfo is known and not debuggable this check is skipped, so a missing
        // requirement shows up as the null error from a later requirement!! instead.
        if ((appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && requirement == null) {
            throw AssertionError("Required value is null")
        }

        if (isBinding()) {
            // A mismatch tells the handler, clears the cells and shows the re-enter labels again,
            // leaving bindingMode on so the next submit compares once more.
            if (!hasMatchingPattern()) {
                inputHandler.onMismatch()
                TypedValue.complexToFloat(0)
                clearInput()
                showScreen(CollectionDetailsBuilder.ReenterLabels(), RequirementType.BIND)
                return
            }
            dispatch(
                arrayOf<Any?>(this, inputHandler.enrol(2, requirement!!.requestId)),
                -488429816, 488429819, System.identityHashCode(this)
            )
            SystemClock.elapsedRealtime()
            ViewConfiguration.getWindowTouchSlop()
            return
        }

        // Each value that authentication needs (authenticator, its id, the credential and its id)
        // is checked in the same way before it is dereferenced.
        val authenticator = requirement!!.authenticator
        val authenticatorInfo = AppInfoHolder.applicationInfo
        if ((authenticatorInfo == null || (authenticatorInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) &&
            authenticator == null
        ) {
            throw AssertionError("Required value is null")
        }
        View.combineMeasuredStates(0, 0)
        Color.rgb(0, 0, 0)
        val authenticatorId = authenticator!!.authenticatorId
        val credential = requirement!!.credential
        val idInfo = AppInfoHolder.applicationInfo
        if ((idInfo == null || (idInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && authenticatorId == null) {
            throw AssertionError("Required value is null")
        }
        val credentialInfo = AppInfoHolder.applicationInfo
        if ((credentialInfo == null || (credentialInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) &&
            credential == null
        ) {
            throw AssertionError("Required value is null")
        }
        val credentialId = credential!!.credentialId
        val credentialIdInfo = AppInfoHolder.applicationInfo
        if ((credentialIdInfo == null || (credentialIdInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) &&
            credentialId == null
        ) {
            throw AssertionError("Required value is null")
        }
        dispatch(
            arrayOf<Any?>(this, inputHandler.authenticate(2, authenticatorId, credentialId, requirement!!.requestId)),
            -488429816, 488429819, System.identityHashCode(this)
        )
    }

    /**
     * Error callback for startForgotFlow: decodes a message with decodeGrid and passes it, with
     * the error, to reportError.
     */
    private fun onForgotPatternError(e: Throwable) {
        val shift = (68 - TextUtils.lastIndexOf("", '0', 0, 0)).toByte()
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val length = elapsedRealtimeNanos.sign + 25
        val out = arrayOfNulls<Any>(1)
        decodeGrid(shift, "", length, out)
        reportError(e, (out[0] as String).intern())
    }

    /**
     * Re-shows the pattern screen for the stored requirement with new labels; used for the
     * re-enter step and by restartBinding.
     */
    private fun showScreen(texts: CollectionDetailsBuilder.BaseLabels, type: RequirementType) {
        val appInfo = AppInfoHolder.applicationInfo
        if ((appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && requirement == null) {
            throw AssertionError("Required value is null")
        }
        showPatternScreen(requirement!!, texts, type)
    }

    /**
     * Returns true only when credential, authenticatorId and credentialId are all present.
     * Otherwise it finishes the requirement with FAILURE and a decoded response, then returns
     * false, so callers must stop. A missing authenticator on a non-debuggable build fails at
     * authenticator!!.
     */
    final override fun isRequirementValid(requirement: PatternRequirement): Boolean {
        val authenticator = requirement.authenticator
        val appInfo = AppInfoHolder.applicationInfo
        if ((appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && authenticator == null) {
            throw AssertionError("Required value is null")
        }

        if (requirement.credential != null &&
            authenticator!!.authenticatorId != null &&
            requirement.credential!!.credentialId != null
        ) {
            return true
        }

        val builder = resultBuilder(RequirementResultType.FAILURE)
        val offset = -TextUtils.indexOf("", '0', 0, 0)
        val out = arrayOfNulls<Any>(1)
        decodeStream("", offset, out)
        finish(builder.withResponse((out[0] as String).intern()).build())
        return false
    }

    /**
     * Builds the report text as message, then a decoded separator, then e.message; StringBuilder
     * appends a null message as the text "null".
     */
    private fun reportError(e: Throwable, message: String) {
        // The locator is initialized before locate, which returns the reporter used below.
        ServiceLocator.initialize()
        val reporter = ServiceLocator.locate(
            arrayOf<Any?>(), 721803426, -721803424, System.currentTimeMillis().toInt()
        ) as ErrorReporter
        val builder = StringBuilder().append(message)
        val shift = (AndroidCharacter.getMirror('0').code + 67).toByte()
        val length = 11 - TextUtils.lastIndexOf("", '0')
        val out = arrayOfNulls<Any>(1)
        decodeGrid(shift, "", length, out)
        val text = builder.append((out[0] as String).intern()).append(e.message).toString()
        // Reports under code 7003, then posts REQUEST_PROCESSING_ERROR on the session bus, so
        // listeners learn of the failure apart from the report.
        reporter.report(ErrorCode(7003, text))
        ServiceLocator.getInstance().sessionRegistry.postEvent(ErrorEvent.create(CallsignError.REQUEST_PROCESSING_ERROR))
    }

    /**
     * Checks whether an existing authenticator can be verified without pattern entry. With no
     * authenticatorId it finishes with FAILURE at once.
     */
    final override fun checkRequirement(requirement: PatternRequirement) {
        val authenticator = requirement.authenticator
        val appInfo = AppInfoHolder.applicationInfo
        if ((appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && authenticator == null) {
            throw AssertionError("Required value is null")
        }

        val authenticatorId = authenticator!!.authenticatorId
        if (authenticatorId != null) {
            val requestId = requirement.requestId
            // Single.defer delays the verify call until subscription. filter keeps only true, and
            // toSingle on the resulting empty Maybe signals NoSuchElementException, so true
            // finishes with SUCCESS and false, like any error, finishes with FAILURE.
            disposables.add(
                Single.defer { verifyExisting(authenticatorId, requestId) }
                    .filter { isTrue(it) }
                    .toSingle()
                    .subscribe({ onCheckSucceeded(it) }, { onCheckFailed(it) })
            )
            return
        }
        SystemClock.currentThreadTimeMillis()
        Color.green(0)
        finish(resultBuilder(RequirementResultType.FAILURE).build())
    }

    /**
     * Reads the fragment currently on display. On a first-entry screen it offers the reject
     * options; on the confirmation screen it restarts binding from the first entry. With no
     * fragment nothing is shown.
     */
    final override fun onCancelRequested() {
        val fragment = navigator.dispatchDisplayHint.get() as PatternFragment?
        if (fragment != null) {
            if (!fragment.configuration.isConfirmation) {
                fragment.showRejectOptions()
                return
            }
            restartBinding()
            return
        }
        TextUtils.getTrimmedLength("")
        ViewConfiguration.getKeyRepeatTimeout()
    }

    private fun submit(response: Single<String>) {
        dispatch(arrayOf<Any?>(this, response), -488429816, 488429819, System.identityHashCode(this))
    }

    /**
     * The response string is passed through unread, so the result type is
     * COMPLETED_UNKNOWN_OUTCOME rather than success or failure.
     */
    private fun onSubmissionResult(response: String) {
        finish(resultBuilder(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME).withResponse(response).build())
    }

    /**
     * Takes row first, then column; the path callbacks below pass (y, x) to match this order.
     */
    fun addCell(row: Int, column: Int) {
        inputHandler.select(row, column)
    }

    /**
     * Builds the same fragment configuration as showPatternScreen but hands the fragment to
     * navigator.getLocation instead of showFragment; used by dispatch route 4 to restart
     * authentication.
     */
    private fun replacePatternScreen(texts: CollectionDetailsBuilder.BaseLabels, type: RequirementType) {
        val appInfo = AppInfoHolder.applicationInfo
        if ((appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && requirement == null) {
            throw AssertionError("Required value is null")
        }

        val authenticator = requirement!!.authenticator
        val authenticatorInfo = AppInfoHolder.applicationInfo
        if ((authenticatorInfo == null || (authenticatorInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) &&
            authenticator == null
        ) {
            throw AssertionError("Required value is null")
        }

        val challenges = authenticator!!.challenges
        val config = PatternFragmentConfiguration(
            texts.titleRes, texts.messageRes, texts.buttonRes,
            5, texts.isReenter, texts.isCancellable
        )
        val authData = AuthUiData.fromChallengeData(challenges, type)
        val primaryBehaviour = authenticator.mechanismMode == MechanismMode.PRIMARY_BEHAVIOUR
        // Route 536582669 + -536582667 = 2 in dispatch creates the PatternFragment from these four
        // arguments, using requirement.data.
        val fragment = dispatch(
            arrayOf<Any?>(config, authData, primaryBehaviour, requirement),
            536582669, -536582667, System.currentTimeMillis().toInt()
        ) as PatternFragment
        navigator.getLocation(this, fragment)
    }

    /**
     * Takes its authenticator from the parameter but gives the fragment this.requirement, so both
     * callers store the requirement just before calling.
     */
    private fun showPatternScreen(
        requirement: PatternRequirement,
        texts: CollectionDetailsBuilder.BaseLabels,
        type: RequirementType
    ) {
        val authenticator = requirement.authenticator
        val appInfo = AppInfoHolder.applicationInfo
        if ((appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && authenticator == null) {
            throw AssertionError("Required value is null")
        }

        val challenges = authenticator!!.challenges
        val currentInfo = AppInfoHolder.applicationInfo
        if ((currentInfo == null || (currentInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) &&
            this.requirement == null
        ) {
            throw AssertionError("Required value is null")
        }

        val config = PatternFragmentConfiguration(
            texts.titleRes, texts.messageRes, texts.buttonRes,
            5, texts.isReenter, texts.isCancellable
        )
        val authData = AuthUiData.fromChallengeData(challenges, type)
        // Only PRIMARY_BEHAVIOUR mode yields true; any other mechanismMode gives false.
        val primaryBehaviour = authenticator.mechanismMode == MechanismMode.PRIMARY_BEHAVIOUR
        showFragment(
            dispatch(
                arrayOf<Any?>(config, authData, primaryBehaviour, this.requirement),
                536582669, -536582667, System.currentTimeMillis().toInt()
            ) as PatternFragment
        )
    }

    /**
     * Source for checkRequirement's deferred Single; it emits whether the existing authenticator
     * was verified.
     */
    private fun verifyExisting(authenticatorId: String, requestId: String): SingleSource<Boolean> {
        return inputHandler.verify(2, authenticatorId, requestId)
    }

    /**
     * Reached only with true, because checkRequirement's filter drops false.
     */
    private fun onCheckSucceeded(result: Boolean) {
        finish(resultBuilder(RequirementResultType.SUCCESS).build())
    }

    /**
     * Handles both real errors and a false verification, which toSingle turns into
     * NoSuchElementException; the message is not used in the result.
     */
    private fun onCheckFailed(e: Throwable) {
        ViewConfiguration.getScrollDefaultDelay()
        e.message
        finish(resultBuilder(RequirementResultType.FAILURE).build())
    }

    /**
     * Route 1673892214 + -1673892213 = 1 in dispatch, which reports the error through
     * reportVerificationError without finishing the requirement.
     */
    private fun onSubmissionError(e: Throwable) {
        dispatch(arrayOf<Any?>(this, e), 1673892214, -1673892213, System.identityHashCode(this))
    }

    /**
     * Route -172011276 + 172011276 = 0 in dispatch; no case matches 0, so the else branch runs
     * startAuthenticationFlow.
     */
    final override fun startAuthentication(requirement: PatternRequirement) {
        dispatch(arrayOf<Any?>(this, requirement), -172011276, 172011276, System.identityHashCode(this))
    }

    fun removeCell(row: Int, column: Int) {
        inputHandler.deselect(row, column)
    }

    /**
     * Finishes the requirement with CREDENTIAL_FORGOT; run inside startForgotFlow's Completable.
     */
    private fun completeWithForgot() {
        finish(resultBuilder(RequirementResultType.CREDENTIAL_FORGOT).build())
    }

    private fun beginCapture() {
        inputHandler.startCapture()
    }

    /**
     * True when the handler reports the current entry as confirmed; submitPattern uses it to gate
     * enrolment.
     */
    fun hasMatchingPattern(): Boolean = inputHandler.isConfirmed()

    fun clearInput() {
        inputHandler.clear()
    }

    fun getPatternLength(): Int = inputHandler.length()

    /**
     * Route 115010351 + -115010347 = 4 in dispatch: clears the cells, resets the handler and
     * replaces the screen with the authentication labels.
     */
    override fun restartAuthentication() {
        dispatch(arrayOf<Any?>(this), 115010351, -115010347, System.identityHashCode(this))
    }

    fun isBinding(): Boolean = bindingMode

    /**
     * Clears and resets the input, then shows the create labels, so the user starts from the first
     * entry; the stored requirement and bindingMode stay as they are.
     */
    fun restartBinding() {
        clearInput()
        inputHandler.reset()
        showScreen(CollectionDetailsBuilder.CreateLabels(), RequirementType.BIND)
    }

    /**
     * Route -766587379 + 766587384 = 5 in dispatch, which runs startForgotFlow.
     */
    override fun forgotPattern() {
        dispatch(arrayOf<Any?>(this), -766587379, 766587384, System.identityHashCode(this))
    }

    /**
     * Lets the companion's startAuthenticationFlow reach the base class method, because companion
     * code cannot call super on the presenter.
     */
    private fun superStartAuthentication(requirement: PatternRequirement) {
        super.startAuthentication(requirement)
    }

    // The pattern screen's input: the cells drawn (column x, row y) go to the library's path.
    override fun isClearable(): Boolean = isBinding()

    override fun clear() = restartBinding()

    override fun cancelInput() = clearInput()

    override fun getMaxLength(): Int = getPatternLength()

    override fun getPatternsMatch(): Boolean = hasMatchingPattern()

    /**
     * Both the start of a path and each later point select a cell, with x as column and y as row,
     * swapped into addCell's (row, column) order.
     */
    override fun startPath(x: Int, y: Int) = addCell(y, x)

    override fun addPoint(x: Int, y: Int) = addCell(y, x)

    override fun clearPath() = clearInput()

    companion object {
        // Read by decodeName to rebuild method names; set by initNameTable.
        private var nameTable: ByteArray? = null
        private var nameTableKey = 0
        private var cipherAlphabet: CharArray? = null
        private var cipherKey = 0L
        private var gridChar = '\u0000'

        // initNameTable and initCipherKeys run before any decode helper, because those helpers
        // read nameTable, cipherAlphabet, cipherKey and gridChar.
        init {
            initNameTable()
            initCipherKeys()
            TextUtils.getCapsMode("", 0, 0)
            ViewConfiguration.getScrollDefaultDelay()
            View.resolveSize(0, 0)
            ExpandableListView.getPackedPositionChild(0L)
            TextUtils.indexOf("", "", 0, 0)
        }

        @JvmStatic
        fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableKey = 147
        }

        @JvmStatic
        fun initCipherKeys() {
            cipherKey = 7625768850473002647L
            cipherAlphabet = charArrayOf()
            gridChar = '\u5797'
        }

        // Predicate for checkRequirement's filter: passes the verification result through.
        private fun isTrue(value: Boolean): Boolean = value

        // Success callback left empty because doOnSuccess in subscribeSubmission has already
        // finished the requirement.
        private fun ignoreResponse(response: String) {
        }

        // Empty because completeWithForgot has already finished the requirement inside the
        // Completable's action.
        private fun onForgotComplete() {
        }

        // Dispatch route 1: args[0] is the presenter and args[1] the error; it reports the error
        // with a decoded message.
        private fun reportVerificationError(args: Array<Any?>): Any? {
            val presenter = args[0] as PatternRequirementPresenter
            val error = args[1] as Throwable
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val out = arrayOfNulls<Any>(1)
            decodeStream("", globalActionKeyTimeout.sign, out)
            presenter.reportError(error, (out[0] as String).intern())
            return null
        }

        // Dispatch route 3: args[1] is the Single from enrol or authenticate. doOnSuccess finishes
        // the requirement before the subscriber runs, and errors go to onSubmissionError, so the
        // subscription is held in disposables until it ends.
        private fun subscribeSubmission(args: Array<Any?>): Any? {
            val presenter = args[0] as PatternRequirementPresenter
            @Suppress("UNCHECKED_CAST")
            val response = args[1] as Single<String>
            presenter.disposables.add(
                response.doOnSuccess(Consumer<String> { presenter.onSubmissionResult(it) })
                    .subscribe({ ignoreResponse(it) }, { presenter.onSubmissionError(it) })
            )
            return null
        }

        // Dispatch route for a sum of 0: calls the base start, then this class's
        // isRequirementValid, which has already finished with FAILURE when it returns false. A
        // valid requirement turns binding off, starts capture, is stored, then opens the
        // authentication screen.
        private fun startAuthenticationFlow(args: Array<Any?>): Any? {
            val presenter = args[0] as PatternRequirementPresenter
            val requirement = args[1] as PatternRequirement
            presenter.superStartAuthentication(requirement)
            if (presenter.isRequirementValid(requirement)) {
                presenter.bindingMode = false
                presenter.beginCapture()
                presenter.requirement = requirement
                presenter.showPatternScreen(requirement, CollectionDetailsBuilder.DenyLabels(), RequirementType.AUTHENTICATE)
            }
            return null
        }

        // Dispatch route 5: the Completable runs completeWithForgot on subscription, and a throw
        // from it is reported through onForgotPatternError.
        private fun startForgotFlow(args: Array<Any?>): Any? {
            val presenter = args[0] as PatternRequirementPresenter
            presenter.disposables.add(
                Completable.fromAction { presenter.completeWithForgot() }
                    .subscribe({ onForgotComplete() }, { presenter.onForgotPatternError(it) })
            )
            return null
        }

        private fun newPatternFragment(
            config: PatternFragmentConfiguration,
            authData: AuthUiData,
            primaryBehaviour: Boolean,
            requirement: PatternRequirement
        ): PatternFragment {
            return dispatch(
                arrayOf<Any?>(config, authData, primaryBehaviour, requirement),
                536582669, -536582667, System.currentTimeMillis().toInt()
            ) as PatternFragment
        }

        /**
         * Routes a call by the sum of [first] and [second]; [salt] does not affect the choice.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            // Routes: 1 reports an error, 2 builds a PatternFragment, 3 subscribes a submission, 4
            // restarts authentication, 5 starts the forgot flow, and every other sum, 0 included,
            // starts authentication. Each argument array must match its route, or the casts throw
            // ClassCastException.
            return when (first + second) {
                1 -> reportVerificationError(args)
                2 -> {
                    val config = args[0] as PatternFragmentConfiguration
                    val authData = args[1] as AuthUiData
                    val primaryBehaviour = args[2] as Boolean
                    val requirement = args[3] as PatternRequirement
                    PatternFragment.newInstance(config, authData, primaryBehaviour, requirement.data)
                }
                3 -> subscribeSubmission(args)
                // Keeps the stored requirement and bindingMode; only the input and the screen are
                // renewed.
                4 -> {
                    val presenter = args[0] as PatternRequirementPresenter
                    presenter.clearInput()
                    presenter.inputHandler.reset()
                    presenter.replacePatternScreen(CollectionDetailsBuilder.DenyLabels(), RequirementType.AUTHENTICATE)
                    null
                }
                5 -> startForgotFlow(args)
                else -> startAuthenticationFlow(args)
            }
        }

        // Decodes a string with a pairwise grid substitution followed by an XOR mask.
        private fun decodeGrid(shift: Byte, encoded: String, length: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = CipherState()
            var alphabet = cipherAlphabet
            if (alphabet != null) {
                val size = alphabet.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    mapped[index] = try {
                        val args = arrayOf<Any?>(alphabet[index].code)
                        // Each reflective method is looked up once, with its class loaded and its
                        // name rebuilt by decodeName, then stored in ReflectionCache under a fixed
                        // key; later calls reuse it.
                        val cache = ReflectionCache.methods
                        var method = cache[1727807009]
                        if (method == null) {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = ReflectionCache.loadClass(
                                packedPositionForChild.sign + 73,
                                (14171 - Color.alpha(0)).toChar(),
                                962 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0x22, 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[1727807009] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflective calls wrap exceptions thrown by the target, so the cause is
                        // rethrown to let callers see the original exception.
                        throw e.cause ?: e
                    }
                }
                alphabet = mapped
            }

            val gridSize: Char = try {
                val args = arrayOf<Any?>(gridChar.code)
                val cache = ReflectionCache.methods
                var method = cache[1727807009]
                if (method == null) {
                    val offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 72
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val owner = ReflectionCache.loadClass(
                        offset,
                        (14171 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar(),
                        elapsedCpuTime.sign + 961
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0x22, 0, nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    cache[1727807009] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val width = gridSize.code

            val result = CharArray(length)
            var evenLength = length
            // An odd length leaves the last char unpaired; it is only shifted back. With length
            // 25, evenLength is 24, result[24] is chars[24] minus shift, and pairs cover indices 0
            // to 23.
            if (length % 2 != 0) {
                evenLength = length - 1
                result[evenLength] = (chars[evenLength].code - shift).toChar()
            }

            if (evenLength > 1) {
                state.position = 0
                while (state.position < evenLength) {
                    var position = state.position
                    val firstChar = chars[position]
                    state.firstChar = firstChar
                    val secondChar = chars[position + 1]
                    state.secondChar = secondChar
                    // A pair of equal chars cannot be placed on the grid as two cells, so each is
                    // shifted back by shift on its own.
                    if (firstChar == secondChar) {
                        result[position] = (firstChar.code - shift).toChar()
                        position++
                        result[position] = (secondChar.code - shift).toChar()
                    } else {
                        val cache = ReflectionCache.methods
                        // The reflective call receives state and width and fills state's row and
                        // column fields for both chars; the value it returns is compared with
                        // firstColumn.
                        val located: Int = try {
                            val args = arrayOf<Any?>(
                                state, state, width, state, state, width, state, state, width, state, state, width, state
                            )
                            var method = cache[-851777648]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 43,
                                    (11370 - (android.os.Process.myPid() shr 22)).toChar(),
                                    1240 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0x25, 0, nameOut)
                                val intType = Int::class.javaPrimitiveType
                                method = owner.getMethod(
                                    nameOut[0] as String,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java
                                )
                                cache[-851777648] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val column1 = state.firstColumn
                        // The same-column case: the first output char comes from a second
                        // reflective call and the second from secondRow at firstColumn.
                        if (located == column1) {
                            val picked: Int = try {
                                val args = arrayOf<Any?>(
                                    state, state, width, width, state, state, width, width, state, width, state
                                )
                                var method = cache[1776051864]
                                if (method == null) {
                                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    val owner = ReflectionCache.loadClass(
                                        33 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                        ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 5546).toChar(),
                                        2442 - ExpandableListView.getPackedPositionGroup(0L)
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(0, 0x23, 0, nameOut)
                                    val intType = Int::class.javaPrimitiveType
                                    method = owner.getMethod(
                                        nameOut[0] as String,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, intType, Any::class.java
                                    )
                                    cache[1776051864] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val target = state.secondRow * width + state.firstColumn
                            val current = state.position
                            result[current] = alphabet!![picked]
                            result[current + 1] = alphabet[target]
                        } else {
                            val row1 = state.firstRow
                            val row2 = state.secondRow
                            // Same row: both columns move one left, wrapping. With width 5 and
                            // columns 0 and 3, secondColumn becomes (3+4)%5 = 2 and firstColumn
                            // (0+4)%5 = 4; the first output char is taken at column 2 and the
                            // second at column 4, so the shifted columns are crossed over.
                            if (row1 == row2) {
                                state.secondColumn = (state.secondColumn + width - 1) % width
                                val shiftedColumn2 = state.secondColumn
                                state.firstColumn = (column1 + width - 1) % width
                                val shiftedColumn1 = state.firstColumn
                                val current = state.position
                                result[current] = alphabet!![row1 * width + shiftedColumn2]
                                result[current + 1] = alphabet[row2 * width + shiftedColumn1]
                            } else {
                                // Different rows and columns: each output char is read from the
                                // row and column fields that state now holds for that char.
                                val target = row2 * width + state.secondColumn
                                val current = state.position
                                result[current] = alphabet!![row1 * width + column1]
                                result[current + 1] = alphabet[target]
                            }
                        }
                    }
                    state.position += 2
                }
            }

            // The mask is applied to every position, including unpaired and equal-pair chars,
            // after all substitution is done.
            var index = 0
            while (index < length) {
                result[index] = (result[index].code xor 0x359a).toChar()
                index++
            }
            out[0] = String(result)
        }

        // Decodes a string with a keyed stream cipher; the first four chars are the seed.
        private fun decodeStream(encoded: String, offset: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = CipherState()
            // The key given to prepare is cipherKey with a fixed mask XORed in, while the per-char
            // function below gets cipherKey unchanged.
            val decoded = CipherState.prepare(cipherKey xor 0x38eae49503672598L, chars, offset)
            state.index = 4
            while (state.index < decoded.size) {
                val index = state.index
                state.position = index - 4
                val value = (decoded[index].code xor decoded[index % 4].code).toLong()
                val position = state.position.toLong()
                val key = cipherKey
                val cache = ReflectionCache.methods
                decoded[index] = try {
                    val args = arrayOf<Any?>(value, position, key)
                    var method = cache[113091935]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            46 - TextUtils.lastIndexOf("", '0', 0, 0),
                            (38656 - ImageFormat.getBitsPerPixel(0)).toChar(),
                            689 - (android.os.Process.myTid() shr 22)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        val longType = Long::class.javaPrimitiveType
                        method = owner.getMethod(nameOut[0] as String, longType, longType, longType)
                        cache[113091935] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The loop body never changes state.index itself, so each step relies on this
                // reflective call, which receives state twice, to advance it; otherwise the loop
                // would not end.
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = cache[1600820462]
                    if (method == null) {
                        val classOffset = Color.blue(0) + 33
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.loadClass(
                            classOffset,
                            (packedPositionForChild.sign + 1).toChar(),
                            zoomControlsTimeout.sign + 655
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 3, 0, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[1600820462] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The four seed chars are left out of the result.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        // Rebuilds a short name from the name table by successive differences.
        private fun decodeName(first: Short, second: Short, third: Short, out: Array<Any?>) {
            val length = 1 - first * 4
            val table = nameTable
            var tableIndex = third * 3 + 4
            var value = 106 - second
            val bytes = ByteArray(length)
            var written = 0
            var step = length
            var done = false
            if (table != null) {
                bytes[written++] = value.toByte()
                done = written == length
                if (!done) {
                    step = table[tableIndex].toInt()
                }
            }
            while (!done) {
                value -= step
                tableIndex++
                bytes[written++] = value.toByte()
                done = written == length
                if (!done) {
                    step = table!![tableIndex].toInt()
                }
            }
            // Each byte becomes one char with a zero high byte.
            out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }
}
