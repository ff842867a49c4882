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
import io.reactivex.subjects.SingleSubject
import java.security.GeneralSecurityException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleSource

open class CallsignAuthenticator : AuthenticationApi {

    private val dataCollector = DataCollector()
    private val sdkSettings = SdkSettings()
    private val authenticatorRegistry = AuthenticatorRegistry()
    private val loadingIndicator = LoadingIndicator()

    private var context: Context? = null
    private var callsignIdProvider: CallsignIdProvider? = null
    private var sdkGuard: SdkGuard? = null
    private var sdkState: SdkState? = null
    private var authFlow: AuthFlow? = null
    private var requirementMapper: RequirementMapper? = null
    private var subscriberFetcher: SubscriberFetcher? = null
    private var pendingRequestFetcher: PendingRequestFetcher? = null
    private var pendingQueue: PendingQueue? = null
    private var transactionApi: TransactionApi? = null
    private var storageHolder: StorageHolder? = null
    private var resetHandler: ResetHandler? = null
    private var statusFetcher: StatusFetcher? = null
    private var sdnClient: SdnClient? = null
    private var requirement: Requirement? = null
    private var uiPresenter: AuthenticatorCoordinator? = null
    private var name: Name? = null
    private var localAuthentication: LocalAuthentication? = null
    private var logger: Logger? = null

    object InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private val instance = CallsignAuthenticator()

        @JvmStatic
        fun getInstance(): CallsignAuthenticator {
            return instance
        }
    }

    private fun requireCallsignId(): Single<String> {
        return callsignIdProvider!!.getCallsignId()?.let { callsignId ->
            if (callsignId.isNotEmpty()) Single.s(callsignId)
            else Single.l<String>(GeneralSecurityException())
        } ?: Single.l<String>(GeneralSecurityException())
    }

    private fun handleOperation(operationName: String) {
        dispatch(arrayOf<Any?>(this, operationName), -1594831336, 1594831342, System.identityHashCode(this))
    }

    private fun dispatchFailure(e: Throwable): SingleSource<*> {
        return dispatch(arrayOf<Any?>(this, e), 717894684, -717894674, System.identityHashCode(this)) as SingleSource<*>
    }

    override fun fetchPendingRequests(operationName: String): Single<List<PendingRequest>> {
        return sdkGuard!!.ensureReady()
            .d(Single.f { loadPendingRequests(operationName) })
            .v { e -> toPendingRequestsError(e) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initializeWithSdn(
        apiVersion: String,
        appVersion: String,
        permissions: List<String>
    ): Completable {
        return (SdnClient.dispatch(
            arrayOf<Any?>(sdnClient, apiVersion, appVersion, permissions),
            132998978,
            -132998975,
            System.identityHashCode(sdnClient)
        ) as Single<Name>)
            .k { name -> applyName(name) }
            .r()
    }

    private fun resetState() {
        resetHandler!!.reset()
    }

    override fun registerExternalAuthenticator(factory: ExternalAuthenticatorFactory) {
        val presenter: AuthenticatorCoordinator = this@CallsignAuthenticator.uiPresenter!!
        LoadingIndicator.registerExternalAuthenticator(presenter, factory)
    }

    override fun initiateRequest(operationName: String, details: RequestDetails?): Completable {
        validateOperation(operationName)
        return sdkGuard!!.ensureReady()
            .j(loadingIndicator::showLoadingIndicator)
            .i(loadingIndicator::hideLoadingIndicator)
            .c(Completable.f { startRequest(operationName, details) })
            .s { e -> handleInitiateError(e) }
    }

    private fun runProfileActivation(profile: Profile, tag: String): CompletableSource {
        return prepareUser(profile.userName, tag)
            .c(authFlow!!.startActivation(profile))
            .i { afterProfileActivation(tag) }
            .s { e -> activationError(e) }
            .s { e -> activationFailure(e) }
    }

    private fun deferredWithFlag(flag: Boolean): Completable {
        return Completable.f { resolveWithFlag(flag) }
    }

    override fun reactivateAccount(profile: Profile, details: RequestDetails?): Completable {
        val length = TextUtils.indexOf("", "", 0, 0) + 127
        val decoded = arrayOfNulls<Any>(1)
        decodeString(length, null, null, "", decoded)
        val tag = (decoded[0] as String).intern()
        val sdkGuard = this.sdkGuard!!
        val ready = sdkGuard.ensureInitialized().c(sdkGuard.ensureActivationReady())
        return ready.c(Completable.f { reactivate(profile, tag, details) })
    }

    override fun registerAccount(profile: Profile, details: RequestDetails?): Completable {
        val length = ExpandableListView.getPackedPositionGroup(0L) + 15
        val decoded = arrayOfNulls<Any>(1)
        decodeText("", length, decoded)
        val tag = (decoded[0] as String).intern()
        val sdkGuard = this.sdkGuard!!
        val ready = sdkGuard.ensureInitialized().c(sdkGuard.ensureActivationReady())
        return ready.c(Completable.f { register(profile, tag, details) })
    }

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
        return PendingRequestFetcher.dispatch(
            arrayOf<Any?>(pendingRequestFetcher, operationName),
            887462850,
            -887462846,
            System.identityHashCode(pendingRequestFetcher)
        ) as Single<List<PendingRequest>>
    }

    private fun syncName(): Completable {
        return sdnClient!!.fetchName()
            .p { name -> handleSyncResult(name) }
            .s { e -> syncError(e) }
    }

    private fun toDeviceManagementError(e: Throwable): SingleSource<*> {
        return dispatch(
            arrayOf<Any?>(this, CallsignError.DEVICE_MANAGEMENT_ERROR, e),
            -1084535608,
            1084535615,
            System.identityHashCode(this)
        ) as Single<*>
    }

    private fun toDeviceManagementFailure(e: Throwable): SingleSource<*> {
        return dispatch(
            arrayOf<Any?>(this, CallsignError.DEVICE_MANAGEMENT_ERROR, e),
            -1084535608,
            1084535615,
            System.identityHashCode(this)
        ) as Single<*>
    }

    private fun runProfileRegistration(profile: Profile, tag: String, details: RequestDetails?): SingleSource<*> {
        return prepareUser(profile.userName, tag)
            .d(authFlow!!.startRegistration(profile, details))
            .g { afterProfileRegistration(tag) }
            .v { e -> registrationError(e) }
            .v { e -> registrationFailure(e) }
    }

    private fun resetAuthenticators(): CompletableSource {
        return authenticatorRegistry.clearAuthenticators().c(Completable.n { onAuthenticatorsCleared() })
    }

    private fun verifyStoredValue(value: String, valueToStore: String) {
        val storage = storageHolder!!.storage ?: throw IllegalStateException("")
        val keyLength = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 127
        val key = arrayOfNulls<Any>(1)
        decodeString(keyLength, null, null, "", key)
        if (!storage.hasValue((key[0] as String).intern(), value)) {
            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val length = (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 7
            val storeKey = arrayOfNulls<Any>(1)
            decodeText("", length, storeKey)
            HashStore.store((storeKey[0] as String).intern(), valueToStore)
        }
    }

    companion object {
        private var cipherChar = '\u0000'
        private var branchState = 0
        private var branchStateNext = 0

        private fun toDataCollectionError(args: Array<Any?>): Any {
            val authenticator = args[0] as CallsignAuthenticator
            val e = args[1] as Throwable
            return authenticator.completableError(CallsignError.DATA_COLLECTION_FAILED, e)
        }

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
                val mapping = ErrorMapping.dispatch(
                    arrayOf<Any?>(error, cause),
                    1754667678,
                    -1754667678,
                    System.currentTimeMillis().toInt()
                ) as ErrorMapping
                return Single.l<Any>(mapping.toThrowable())
            }
            return Single.l<Any>(cause)
        }

        // A local request runs an AUTHENTICATE requirement and answers through the subject;
        // otherwise the code comes from the authenticator registry.
        private fun obtainCode(args: Array<Any?>): Any {
            val authenticator = args[0] as CallsignAuthenticator
            val local = args[1] as Boolean
            if (local) {
                val localAuthentication = authenticator.localAuthentication!!
                val subject = SingleSubject.create<String>()
                val callback = CodeResultCallback(
                    localAuthentication.coordinator,
                    localAuthentication.host,
                    subject
                )
                val coordinator = localAuthentication.coordinator
                val source = RequirementSource()
                source.setCombinationType(RequirementsCombinationType.REQUIREMENT)
                val data = RequirementData()
                data.setType(RequirementType.AUTHENTICATE)
                data.setAuthenticators(RequirementFactory.defaultAuthenticators())
                source.addRequirement(data)
                source.setPolicy(RequirementFactory.defaultPolicy())
                source.setMode(RequirementMode.LOCAL)
                val result: RequirementsCombinationResult = RequirementFactory.combine(source)
                coordinator.requirementHandler.handle(result, callback)
                return subject
            }
            return authenticator.authenticatorRegistry.requestCode().v { e -> authenticator.codeError(e) }
        }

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
