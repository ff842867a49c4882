package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.lannono.datacollector.AnonymousCollectionDetails
import com.lannono.datacollector.CollectionDetails
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignException
import com.lannono.sdk.activation.Profile
import com.lannono.sdk.activation.UsernameAvailability
import com.lannono.sdk.authentication.domain.model.RequestDetails
import com.lannono.sdk.authentication.domain.model.openid.OpenIdRequestDetails
import com.lannono.sdk.authentication.domain.model.openid.OpenIdResult
import com.lannono.sdk.authentication.ui.common.view.CustomErrorDialogFragment
import com.lannono.sdk.common.data.network.model.TransactionResult
import com.lannono.sdk.common.domain.error.CallsignErrorDetails
import com.lannono.sdk.initialization.CallsignSdkNotInitializedException
import com.lannono.sdk.initialization.Configuration
import d10.g_2
import requests.RequestProcessor
import vw.a_2
import vw.h_2
import vw.l_2

open class SdkManager : RequestProcessor {
    private lateinit var sdkState: SdkState
    private lateinit var sdkController: EventLogger
    private lateinit var dataCollector: DataCollector
    private lateinit var priority: OpenIdRequestHandler
    private lateinit var authenticatorRegistry: PushTokenRegistry
    private lateinit var psd2Requirement: Psd2Requirement
    private lateinit var authIdProvider: AuthenticatorIdProvider
    private lateinit var receiveContent: ContentReceiver
    private lateinit var deliveryMode: DeliveryMode
    private lateinit var requestData: RequestDataList
    private lateinit var statusBarBackground: ProfileIdSettings
    private lateinit var retryPolicy: SchedulerProvider
    private lateinit var cacheQuality: CacheQuality
    private lateinit var errorDialogHolder: ErrorDialogHolder
    private lateinit var touchDelegate: TouchDelegateProvider
    private lateinit var loadingIndicator: LoadingIndicator
    private lateinit var validator: InputValidator
    private lateinit var logger: SdkLogger
    private lateinit var tracker: EventTracker
    private lateinit var propertyName: SessionInfo

    fun initializeWithConfiguration(configuration: Configuration): a_2 {
        return psd2Requirement.initialize(configuration)
            .k(this::onInitialized)
            .r()
    }

    fun initiateOpenIdRequest(request: OpenIdRequestDetails): l_2<OpenIdResult> {
        if (isNotInitialized()) {
            val os = arrayOfNulls<Any>(1)
            decryptString(TextUtils.lastIndexOf("", '0', 0, 0) + 128, null, null, "", os)
            return l_2.l(CallsignSdkNotInitializedException((os[0] as String).intern()))
        }

        if (request.clientId.isEmpty()) {
            val os = arrayOfNulls<Any>(1)
            decryptString(127 - (ViewConfiguration.getFadingEdgeLength() shr 16), null, null, "", os)
            throw IllegalArgumentException((os[0] as String).intern())
        }

        return sdkState.checkActivated()
            .j { loadingIndicator.showInitialLoadingIndicator() }
            .d(
                g_2.b(priority.dispatcher) {
                    priority.requestOpenId(request)
                }
            )
            .g { loadingIndicator.hideInitialLoadingIndicator() }
            .k(this::onOpenIdResult)
            .v(this::onOpenIdError)
    }

    fun initiateRequestWithResult(
        requestId: String,
        requestDetails: RequestDetails?
    ): l_2<TransactionResult> {
        checkRequestId(requestId)
        return sdkState.checkActivated()
            .j { loadingIndicator.showLoadingIndicator() }
            .d(l_2.f { initiateRequest(requestId, requestDetails) })
            .v(this::onInitiateRequestError)
            .g { loadingIndicator.hideLoadingIndicator() }
    }

    fun isCurrentDevice(deviceId: String): l_2<Boolean> {
        return sdkState.checkActivated()
            .d(fetchDeviceId().t { deviceId == it }.v(this::onIsCurrentDeviceError))
    }

    fun isRegistered(username: String): l_2<UsernameAvailability> {
        val builder = StringBuilder()
        val prefix = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getJumpTapTimeout() shr 16) + 13, prefix)
        sdkController.log(
            LogEvent(3000, builder.append((prefix[0] as String).intern()).append(username).toString())
        )

        if (InputValidator.isInvalid(username)) {
            val minVolume = AudioTrack.getMinVolume()
            val os = arrayOfNulls<Any>(1)
            decodeString("", 16 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), os)
            return l_2.l(
                CallsignException(
                    CallsignErrorDetails(
                        CallsignError.INVALID_PROFILE_DATA,
                        (os[0] as String).intern(),
                        null
                    )
                )
            )
        }

        val sanitizedUsername = Profile.sanitizeInput(username)

        if (!Profile.isUsernameValid(sanitizedUsername)) {
            val os = arrayOfNulls<Any>(1)
            decodeString("", 15 - TextUtils.lastIndexOf("", '0', 0), os)
            return l_2.l(
                CallsignException(
                    CallsignErrorDetails(
                        CallsignError.INVALID_PROFILE_DATA,
                        (os[0] as String).intern(),
                        null
                    )
                )
            )
        }

        return sdkState.checkInitialized().d(l_2.f {
            checkUsernameAvailability(sanitizedUsername)
        })
    }

    fun logoutUser(): a_2 {
        return wipeData()
    }

    fun <T> observe(eventType: Class<T>): h_2<T> {
        // The event stream is resolved through the collector's static dispatcher
        val os = arrayOfNulls<Any>(1)
        os[0] = dataCollector
        val events = DataCollector.dispatch(
            os,
            1258560046,
            -1258560043,
            System.identityHashCode(os[0])
        ) as EventStream
        return events.observe(eventType)
    }

    fun performAnonymousDataCollection(collectionDetails: AnonymousCollectionDetails): a_2 {
        return sdkState.checkInitialized()
            .c(
                a_2.f {
                    collectAnonymousData(
                        collectionDetails
                    )
                }.p(retryPolicy.background())
                    .s(this::onAnonymousDataCollectionError)
            )
    }

    fun performDataCollection(collectionDetails: CollectionDetails): a_2 {
        return sdkState.checkInitialized()
            .c(
                a_2.f {
                    collectData(
                        collectionDetails
                    )
                }.p(retryPolicy.background())
                    .s(this::onDataCollectionError)
            )
    }

    fun performDeviceInfoCollection(collectionDetails: CollectionDetails): a_2 {
        return sdkState.checkInitialized()
            .c(
                a_2.f {
                    collectDeviceInfo(
                        collectionDetails
                    )
                }.s(this::onDeviceInfoCollectionError)
            )
    }

    override fun processRequest(requestId: String): a_2 {
        if (isNotInitialized()) {
            val os = arrayOfNulls<Any>(1)
            decryptString(TextUtils.indexOf("", '0') + 128, null, null, "", os)
            return a_2.m(CallsignSdkNotInitializedException((os[0] as String).intern()))
        }

        val digestCompletable = sdkState.checkActivated()
            .c(a_2.f { handleRequest(requestId) })
            .j { onRequestProcessed() }
            .s(this::onProcessRequestError)

        // Runs the setup first when it has not been done yet
        return if (isSetUp()) digestCompletable else setUp().c(
            digestCompletable
        )
    }

    fun reactivateAccountWithResult(
        profile: Profile,
        withDetails: RequestDetails?
    ): l_2<TransactionResult> {
        val os = arrayOfNulls<Any>(1)
        decodeString("", 27 - Color.red(0), os)
        val decoded = (os[0] as String).intern()

        return sdkState.checkInitialized()
            .c(sdkState.checkNotActivated())
            .d(
                l_2.f {
                    authenticateWithDetails(profile, decoded, withDetails)
                }
            )
    }

    fun registerAccountWithResult(
        profile: Profile,
        withDetails: RequestDetails?
    ): l_2<TransactionResult> {
        val os = arrayOfNulls<Any>(1)
        decryptString((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 127, null, null, "", os)
        val decoded = (os[0] as String).intern()

        return sdkState.checkInitialized()
            .c(sdkState.checkNotActivated())
            .d(
                l_2.f {
                    registerAccount(
                        profile,
                        decoded,
                        withDetails
                    )
                }
            )
    }

    fun registerCustomErrorFragments(fragments: List<CustomErrorDialogFragment>) {
        errorDialogHolder.customErrorFragments = fragments
    }

    fun setIncludeLegacyProfileId(include: Boolean) {
        statusBarBackground.setIncludeLegacyProfileId(include)
    }

    fun setPushNotificationToken(pushToken: String): a_2 {
        return if (!sdkState.initializationState.isInitialized()) {
            val os = arrayOfNulls<Any>(1)
            decryptString(KeyEvent.getModifierMetaStateMask().toByte() + 128, null, null, "", os)
            failWithError(
                CallsignError.NOT_INITIALIZED,
                CallsignSdkNotInitializedException((os[0] as String).intern())
            )
        } else authenticatorRegistry
            .prepare()
            .d(authenticatorRegistry.updateToken(pushToken))
            .p(this::onPushTokenUpdated)
            .s(this::onPushTokenError)
    }

    fun wipeData(): a_2 {
        val os = arrayOfNulls<Any>(1)
        decryptString(TextUtils.lastIndexOf("", '0') + 128, null, null, "", os)
        sdkController.log(
            LogEvent(
                7008,
                (os[0] as String).intern()
            )
        )

        return sdkState.checkInitialized()
            .c(a_2.f { clearAllData() })
    }

    object InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        val instance =
            SdkManager()
    }
}
