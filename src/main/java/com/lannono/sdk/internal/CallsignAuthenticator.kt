/*
 * Implements the authentication API as one process-wide instance: each public call first passes
 * readiness checks on the SDK state validator, then defers to a profile repository, the
 * pending-request service, the SDK facade or the authenticator registry. Failures become
 * SdkException values tagged with a CallsignError. Collaborators sit in nullable fields that are
 * dereferenced with !!, so each must be set before a method that uses it runs. Error paths go
 * through the companion's dispatch, which picks a handler from the sum of its two integer keys;
 * some paths report an error code before mapping the throwable. Registration and reactivation both
 * store the profile's user name first and post an AccountActivatedEvent when they succeed.
 */
package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import api.AuthenticationApi
import com.lannono.arocontroller.model.RequirementMode
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignException
import com.lannono.sdk.activation.Profile
import com.lannono.sdk.authentication.ExternalAuthenticatorFactory
import com.lannono.sdk.authentication.PendingRequest
import com.lannono.sdk.authentication.domain.model.RequestDetails
import com.lannono.sdk.common.data.network.model.TransactionResult
import com.lannono.sdk.common.domain.bus.AccountActivatedEvent
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import io.reactivex.subjects.SingleSubject
import java.security.GeneralSecurityException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleSource

open class CallsignAuthenticator : AuthenticationApi {

    private val dataCollector = ServiceLocator.getInstance()
    private val sdkSettings = SettingsStore()
    private val authenticatorRegistry = AuthenticatorRegistry()
    private val loadingIndicator = SdkManager.getForegroundTracker()

    /**
     * Each use of these fields goes through !!, so a field that is still null throws
     * NullPointerException at the call, not as an Rx error.
     */
    private var context: Context? = null
    private var callsignIdProvider: DeviceIdSource? = null
    private var sdkGuard: SdkStateValidator? = null
    private var sdkState: SdkStateHolder? = null
    private var authFlow: ProfileRepository? = null
    private var requirementMapper: RegistrationMapper? = null
    private var subscriberFetcher: SubscriberApi? = null
    private var pendingRequestFetcher: PendingRequestService? = null
    private var pendingQueue: RequestDataList? = null
    private var transactionApi: TransactionApi? = null
    private var storageHolder: IdentifierStore? = null
    private var resetHandler: SdkStateListener? = null
    private var statusFetcher: StatusFetcher? = null
    private var sdnClient: Psd2Requirement? = null
    private var requirement: RequirementData? = null
    private var uiPresenter: UiPresenter? = null
    /**
     * Holds the ServiceDiscovery result stored by applyName, from either initializeWithSdn or
     * syncName.
     */
    private var name: ServiceDiscovery? = null
    private var localAuthentication: LocalAuthentication? = null
    private var logger: SdkLogger? = null

    /**
     * Creates the single instance when the holder is first loaded; the lint suppression is needed
     * because that static instance keeps a Context field.
     */
    object InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private val instance = CallsignAuthenticator()

        @JvmStatic
        fun getInstance(): CallsignAuthenticator {
            return instance
        }
    }

    /**
     * Emits the id only when the provider returns a non-null, non-empty string; null or "" both
     * end in a GeneralSecurityException error.
     */
    private fun requireCallsignId(): Single<String> {
        return callsignIdProvider!!.getLocation()?.let { callsignId ->
            if (callsignId.isNotEmpty()) Single.just(callsignId)
            else Single.error<String>(GeneralSecurityException())
        } ?: Single.error<String>(GeneralSecurityException())
    }

    private fun handleOperation(operationName: String) {
        dispatch(arrayOf<Any?>(this, operationName), -1594831336, 1594831342, System.identityHashCode(this))
    }

    /**
     * The keys sum to 10, which dispatch sends to toRequestError; that handler dispatches again
     * with REQUEST_ERROR to case 7.
     */
    private fun dispatchFailure(e: Throwable): SingleSource<*> {
        return dispatch(arrayOf<Any?>(this, e), 717894684, -717894674, System.identityHashCode(this)) as SingleSource<*>
    }

    /**
     * checkReady must complete before the deferred fetch is built, so no request starts on an
     * unready SDK. Every error, including one from checkReady, is rewrapped as REQUEST_ERROR.
     */
    override fun fetchPendingRequests(operationName: String): Single<List<PendingRequest>> {
        return sdkGuard!!.checkReady()
            .andThen(Single.defer { loadPendingRequests(operationName) })
            .onErrorResumeNext { e: Throwable -> toPendingRequestsError(e) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initializeWithSdn(
        apiVersion: String,
        appVersion: String,
        permissions: List<String>
    ): Completable {
        // Resolves discovery data for apiVersion and stores it in name on success; ignoreElement
        // drops the value, so callers only see completion or an error.
        return (sdnClient!!.resolve(apiVersion))
            .doOnSuccess { name -> applyName(name) }
            .ignoreElement()
    }

    private fun resetState() {
        resetHandler!!.reset()
    }

    override fun registerExternalAuthenticator(factory: ExternalAuthenticatorFactory) {
        val presenter: UiPresenter? = this@CallsignAuthenticator.uiPresenter
        // Registration is delegated to the SdkManager singleton; this instance keeps no record of
        // the factory.
        SdkManager.getInstance().registerExternalAuthenticator(factory)
    }

    override fun initiateRequest(operationName: String, details: RequestDetails?): Completable {
        // Runs eagerly while the Completable is being built, so a blank name throws
        // IllegalArgumentException to the caller instead of reaching onErrorResumeNext.
        validateOperation(operationName)
        // The loading indicator is shown on subscribe and hidden in doFinally, which covers
        // completion, error and disposal alike. Errors that are not already SdkException become
        // REQUEST_ERROR.
        return sdkGuard!!.checkReady()
            .doOnSubscribe { loadingIndicator.showLoadingIndicator() }
            .doFinally(loadingIndicator::hideLoadingIndicator)
            .andThen(Completable.defer { startRequest(operationName, details) })
            .onErrorResumeNext { e -> handleInitiateError(e) }
    }

    /**
     * The order is: store the user name, register the profile, post the event. The first error
     * handler wraps the failure as ACCOUNT_ACTIVATION_ERROR and keeps an existing SdkException.
     * The second reports code 7012 and re-emits the error, so each failure is reported once.
     */
    private fun runProfileActivation(profile: Profile, tag: String): CompletableSource {
        return prepareUser(profile.userName, tag)
            .andThen(authFlow!!.register(profile))
            .doOnComplete { afterProfileActivation(tag) }
            .onErrorResumeNext { e -> activationError(e) }
            .onErrorResumeNext { e -> activationFailure(e) }
    }

    /**
     * The defer makes obtainCode run once per subscription instead of once when the Completable is
     * created.
     */
    private fun deferredWithFlag(flag: Boolean): Completable {
        return Completable.defer { resolveWithFlag(flag) }
    }

    override fun reactivateAccount(profile: Profile, details: RequestDetails?): Completable {
        val length = TextUtils.indexOf("", "", 0, 0) + 127
        val decoded = arrayOfNulls<Any>(1)
        decodeString(length, null, null, "", decoded)
        val tag = (decoded[0] as String).intern()
        // The SDK must be initialized and also not yet activated, in that order, before the
        // reactivation is built.
        val sdkGuard = this.sdkGuard!!
        val ready = sdkGuard.ensureInitialized().andThen(sdkGuard.checkNotActivated())
        return ready.andThen(Completable.defer { reactivate(profile, tag, details) })
    }

    override fun registerAccount(profile: Profile, details: RequestDetails?): Completable {
        val length = ExpandableListView.getPackedPositionGroup(0L) + 15
        val decoded = arrayOfNulls<Any>(1)
        decodeText("", length, decoded)
        val tag = (decoded[0] as String).intern()
        val sdkGuard = this.sdkGuard!!
        // Uses the same gate as reactivateAccount: initialized first, then not activated.
        val ready = sdkGuard.ensureInitialized().andThen(sdkGuard.checkNotActivated())
        return ready.andThen(Completable.defer { register(profile, tag, details) })
    }

    /**
     * Keys sum to 7, so toSingleError reports the error code and then maps e under PASSCODE_ERROR.
     */
    private fun toPasscodeError(e: Throwable): SingleSource<*> {
        return dispatch(
            arrayOf<Any?>(this, CallsignError.PASSCODE_ERROR, e),
            -1084535608,
            1084535615,
            System.identityHashCode(this)
        ) as Single<*>
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadPendingRequests(operationName: String): Single<List<PendingRequest>> {
        return pendingRequestFetcher!!.getPendingRequests(operationName)
    }

    /**
     * checkNotNull runs inside fromCallable, so a missing name surfaces as an
     * IllegalStateException error, and syncError turns it into INITIALIZATION_ERROR.
     */
    private fun syncName(): Completable {
        return Single.fromCallable { checkNotNull(name) }
            .flatMapCompletable { name -> handleSyncResult(name) }
            .onErrorResumeNext { e -> syncError(e) }
    }

    /**
     * Goes through dispatch case 7 with DEVICE_MANAGEMENT_ERROR: the error is reported, then
     * mapped unless it is a CallsignException.
     */
    private fun toDeviceManagementError(e: Throwable): SingleSource<*> {
        return dispatch(
            arrayOf<Any?>(this, CallsignError.DEVICE_MANAGEMENT_ERROR, e),
            -1084535608,
            1084535615,
            System.identityHashCode(this)
        ) as Single<*>
    }

    /**
     * Same route as toDeviceManagementError: case 7 with DEVICE_MANAGEMENT_ERROR.
     */
    private fun toDeviceManagementFailure(e: Throwable): SingleSource<*> {
        return dispatch(
            arrayOf<Any?>(this, CallsignError.DEVICE_MANAGEMENT_ERROR, e),
            -1084535608,
            1084535615,
            System.identityHashCode(this)
        ) as Single<*>
    }

    /**
     * Mirrors runProfileActivation, but submit yields a Single of the transaction result, and the
     * event is posted on success. Failures are wrapped as ACCOUNT_ACTIVATION_ERROR and then
     * reported once.
     */
    private fun runProfileRegistration(profile: Profile, tag: String, details: RequestDetails?): SingleSource<*> {
        return prepareUser(profile.userName, tag)
            .andThen(authFlow!!.submit(profile, details))
            .doOnSuccess { afterProfileRegistration(tag) }
            .onErrorResumeNext { e: Throwable -> registrationError(e) }
            .onErrorResumeNext { e: Throwable -> registrationFailure(e) }
    }

    /**
     * fromAction delays resetState until clearAuthenticators has completed; if clearing fails, no
     * reset happens.
     */
    private fun resetAuthenticators(): CompletableSource {
        return authenticatorRegistry.clearAuthenticators().andThen(Completable.fromAction { onAuthenticatorsCleared() })
    }

    /**
     * Compares the value stored under the first key with value. Only when they differ is
     * valueToStore written under the second key. A null storage throws IllegalStateException right
     * away.
     */
    private fun verifyStoredValue(value: String, valueToStore: String) {
        val storage = storageHolder!!.storage ?: throw IllegalStateException("")
        val keyLength = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 127
        val key = arrayOfNulls<Any>(1)
        decodeString(keyLength, null, null, "", key)
        if (storage.getValue((key[0] as String).intern()) != value) {
            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val length = (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 7
            val storeKey = arrayOfNulls<Any>(1)
            decodeText("", length, storeKey)
            storage.setValue((storeKey[0] as String).intern(), valueToStore)
        }
    }

    private fun validateOperation(operationName: String) {
        require(operationName.isNotBlank()) { "" }
    }

    // A request is run by the facade (SdkManager), the fullest slice.
    private fun startRequest(operationName: String, details: RequestDetails?): CompletableSource =
        SdkManager.getInstance().initiateRequest(operationName, details)

    private fun handleInitiateError(e: Throwable): CompletableSource = completableError(CallsignError.REQUEST_ERROR, e)

    /** Keeps the profile's user as the identifier the SDK reports for. */
    private fun prepareUser(userName: String?, tag: String): Completable = Completable.fromAction {
        // The value is written under the store's own key; a null userName is stored as "". The
        // write happens at subscription time, not when the method is called.
        val store = storageHolder!!
        store.storage.setValue(store.key, userName.orEmpty())
    }

    private fun afterProfileActivation(tag: String) {
        // The event goes to the session registry; it is posted only after the register or submit
        // step has succeeded.
        ServiceLocator.getInstance().sessionRegistry.postEvent(AccountActivatedEvent())
    }

    private fun afterProfileRegistration(tag: String) = afterProfileActivation(tag)

    /**
     * An error that is already an SdkException passes through unchanged, so its original
     * CallsignError is kept.
     */
    private fun activationError(e: Throwable): CompletableSource =
        if (e is SdkException) Completable.error(e) else completableError(CallsignError.ACCOUNT_ACTIVATION_ERROR, e)

    private fun activationFailure(e: Throwable): CompletableSource {
        reportFailure(e)
        return Completable.error(e)
    }

    private fun reportFailure(e: Throwable) {
        dispatch(arrayOf<Any?>(this, 7012, CallsignError.ACCOUNT_ACTIVATION_ERROR, e), -131208848, 131208863,
            System.identityHashCode(this))
    }

    /**
     * Registration failures carry ACCOUNT_ACTIVATION_ERROR as well; an existing SdkException is
     * kept as it is.
     */
    private fun registrationError(e: Throwable): SingleSource<TransactionResult> =
        Single.error(if (e is SdkException) e else SdkException(CallsignError.ACCOUNT_ACTIVATION_ERROR, e.message, e))

    private fun registrationFailure(e: Throwable): SingleSource<TransactionResult> {
        reportFailure(e)
        return Single.error(e)
    }

    // The code of a local AUTHENTICATE requirement, or the registry's (obtainCode).
    @Suppress("UNCHECKED_CAST")
    private fun resolveWithFlag(flag: Boolean): CompletableSource =
        Single.wrap(obtainCode(arrayOf<Any?>(this, flag)) as SingleSource<String>).ignoreElement()

    private fun reactivate(profile: Profile, tag: String, details: RequestDetails?): CompletableSource =
        runProfileActivation(profile, tag)

    private fun register(profile: Profile, tag: String, details: RequestDetails?): CompletableSource =
        Single.wrap(runProfileRegistration(profile, tag, details)).ignoreElement()

    /**
     * Unlike completableError, this wraps every error, even an SdkException, so the caller always
     * sees REQUEST_ERROR.
     */
    private fun toPendingRequestsError(e: Throwable): Single<List<PendingRequest>> =
        Single.error(SdkException(CallsignError.REQUEST_ERROR, e.message, e))

    private fun applyName(name: ServiceDiscovery) {
        this.name = name
    }

    private fun handleSyncResult(name: ServiceDiscovery): CompletableSource = Completable.fromAction { applyName(name) }

    private fun syncError(e: Throwable): CompletableSource = completableError(CallsignError.INITIALIZATION_ERROR, e)

    private fun onAuthenticatorsCleared() = resetState()

    /**
     * For example, an IOException with message "x" becomes SdkException(error, "x", cause); an
     * SdkException is returned as it is.
     */
    private fun completableError(error: CallsignError, e: Throwable): Completable =
        Completable.error(if (e is SdkException) e else SdkException(error, e.message, e))

    /**
     * Wraps every registry failure as PASSCODE_ERROR, whatever its type.
     */
    private fun codeError(e: Throwable): SingleSource<String> = Single.error(SdkException(CallsignError.PASSCODE_ERROR, e.message, e))

    companion object {
        private var cipherChar = '\u0000'
        private var branchState = 0
        private var branchStateNext = 0

        // Case 7 (the keys' sum) maps an error, case 10 maps it to a REQUEST_ERROR, case 15 reports it; the handlers
        // of the other cases are not in the first commit, and nothing outside this class sends their keys.
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? = when (first + second) {
            // Case 7 expects args as (authenticator, CallsignError, Throwable); case 10 expects
            // (authenticator, Throwable).
            7 -> toSingleError(args)
            10 -> toRequestError(args)
            // Case 15 expects args[1] to be an Int code and args[2] a CallsignError, whose enum
            // name goes into the reported ErrorCode.
            15 -> ErrorReporter.getInstance().report(ErrorCode(args[1] as Int, (args[2] as CallsignError).name))
            else -> throw UnsupportedOperationException("CallsignAuthenticator.dispatch: case " + (first + second) + " has no handler")
        }

        // The decoders of the hidden strings: they return their input.
        @JvmStatic
        private fun decodeString(length: Int, codes: IntArray?, chars: String?, source: String, out: Array<Any?>) {
            out[0] = source
        }

        @JvmStatic
        private fun decodeText(source: String, length: Int, out: Array<Any?>) {
            out[0] = source
        }


        // Expects args as (authenticator, Throwable); an existing SdkException keeps its own error
        // instead of DATA_COLLECTION_FAILED.
        private fun toDataCollectionError(args: Array<Any?>): Any {
            val authenticator = args[0] as CallsignAuthenticator
            val e = args[1] as Throwable
            return authenticator.completableError(CallsignError.DATA_COLLECTION_FAILED, e)
        }

        // First reports code 7012 with the given error through case 15. A CallsignException cause
        // is then emitted unchanged; any other cause goes through ErrorMapping.
        private fun toSingleError(args: Array<Any?>): Any {
            val authenticator = args[0] as CallsignAuthenticator
            val error = args[1] as CallsignError
            val cause = args[2] as Throwable
            dispatch(
                arrayOf<Any?>(authenticator, 7012, error, cause),
                -131208848,
                131208863,
                System.identityHashCode(authenticator)
            )
            if (cause !is CallsignException) {
                // The result of ErrorMapping.dispatch is cast to ErrorMapping, and its toThrowable
                // value becomes the emitted error.
                val mapping = ErrorMapping.dispatch(
                    arrayOf<Any?>(error, cause),
                    1754667678,
                    -1754667678,
                    System.currentTimeMillis().toInt()
                ) as ErrorMapping
                return Single.error<Any>(mapping.toThrowable())
            }
            return Single.error<Any>(cause)
        }

        // A local request runs an AUTHENTICATE requirement and answers through the subject;
        // otherwise the code comes from the authenticator registry.
        private fun obtainCode(args: Array<Any?>): Any {
            val authenticator = args[0] as CallsignAuthenticator
            val local = args[1] as Boolean
            // The requirement is built as a single REQUIREMENT combination of type AUTHENTICATE,
            // with the default authenticators, the default policy id and LOCAL mode.
            if (local) {
                val localAuthentication = authenticator.localAuthentication!!
                val subject = SingleSubject.create<String>()
                val callback = PasscodeRequirementsCallback(
                    localAuthentication.coordinator,
                    localAuthentication.host,
                    subject
                )
                val coordinator = localAuthentication.coordinator
                val source = ContextSource()
                source.setCombinationType(RequirementsCombinationType.REQUIREMENT)
                val data = AuthUiData()
                data.setType(RequirementType.AUTHENTICATE)
                data.setAuthenticator(RequirementFactory.defaultAuthenticators())
                source.setRequirement(data)
                source.setRequirementId(RequirementFactory.defaultPolicy())
                source.setMode(RequirementMode.LOCAL)
                val result: RequirementsCombinationResult = RequirementFactory.combine(source)
                // The callback holds the subject, which this method never completes itself. The
                // returned subject stays pending until the requirement handling signals through
                // that callback.
                localAuthentication.requirementHandler.handle(result, callback)
                return subject
            }
            // On the registry path, every failure to get a code becomes a PASSCODE_ERROR
            // SdkException.
            return authenticator.authenticatorRegistry.requestCode().onErrorResumeNext { e: Throwable -> authenticator.codeError(e) }
        }

        // Re-dispatches with REQUEST_ERROR to case 7, so the error is reported and then mapped
        // like any toSingleError input.
        private fun toRequestError(args: Array<Any?>): Any {
            val authenticator = args[0] as CallsignAuthenticator
            val e = args[1] as Throwable
            return dispatch(
                arrayOf<Any?>(authenticator, CallsignError.REQUEST_ERROR, e),
                -1084535608,
                1084535615,
                System.identityHashCode(authenticator)
            ) as Single<*>
        }
    }
}
